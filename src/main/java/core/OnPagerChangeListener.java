package core;

/**
 * 多选日历翻页的回调，date为新页的{年, 月}（月从1起）。
 */
public interface OnPagerChangeListener {
    void onPagerChange(int[] date);
}
