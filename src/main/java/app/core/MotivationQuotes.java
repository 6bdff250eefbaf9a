package app.core;

import java.util.Arrays;
import java.util.List;

/**
 * Sayings shown in brackets on the tomato clock screen when the task has no text of its own.
 */
public class MotivationQuotes {
    public static final List<String> quotes = Arrays.asList(
            "一寸光阴一寸金，寸金难买寸光阴",
            "少壮不努力，老大徒伤悲",
            "千里之行，始于足下",
            "不积跬步，无以至千里",
            "业精于勤，荒于嬉",
            "今日事，今日毕",
            "滴水穿石，非一日之功",
            "书山有路勤为径，学海无涯苦作舟",
            "一年之计在于春，一日之计在于晨",
            "锲而不舍，金石可镂");
}
