package app.core;

/**
 * A registered listener, known by its name.
 */
public class ListenerInfo {
    public String name;

    @Override
    public boolean equals(Object other) {
        return other instanceof ListenerInfo && name.equals(((ListenerInfo) other).name);
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }
}
