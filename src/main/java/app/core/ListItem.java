package app.core;

/**
 * 垃圾箱列表的一行：被删除对象的key（或本地id）、类型、名称和右侧显示的时间/说明文字。
 * 类型：0 未完成任务或子任务，1 已完成任务或子任务，2 项目，3 情景，4 时间轴，5 晨间日记。
 */
public class ListItem {

    private Long key;

    private int type;

    private String name;

    private String time;

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
