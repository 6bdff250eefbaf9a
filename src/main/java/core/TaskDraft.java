package core;

/**
 * 添加/编辑任务界面的表单状态：标题、描述、完成状态、标签、场景、项目和重复规则，
 * 按载入或输入时的值记下。
 */
public class TaskDraft {

    public String title;

    public String description;

    public boolean done;

    public Long labelKey;

    public Long sceneKey;

    public Long projectKey;

    public String repeatRule;
}
