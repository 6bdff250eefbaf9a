package app.core;

public final class LogTrees {
    public static LogTree wrap(LogTree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        return tree;
    }

    public static LogTarget wrap(LogTarget target) {
        if (target == null) {
            throw new NullPointerException("target == null");
        }
        return target;
    }
}
