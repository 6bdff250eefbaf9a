package core;

/**
 * One second-level category row of the left menu: its name, its key, the key of the top label it
 * belongs to, and the number of unfinished tasks filed under it.
 */
public class ClassifyItem {

    private String subCategory;

    private Long wdKey;

    private Long topLabelKey;

    private Integer taskNum;

    public String getSubCategory() {
        return subCategory;
    }

    public void setSubCategory(String subCategory) {
        this.subCategory = subCategory;
    }

    public Long getWdKey() {
        return wdKey;
    }

    public void setWdKey(Long wdKey) {
        this.wdKey = wdKey;
    }

    public Long getTopLabelKey() {
        return topLabelKey;
    }

    public void setTopLabelKey(Long topLabelKey) {
        this.topLabelKey = topLabelKey;
    }

    public Integer getTaskNum() {
        return taskNum;
    }

    public void setTaskNum(Integer taskNum) {
        this.taskNum = taskNum;
    }
}
