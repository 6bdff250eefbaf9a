package app.core;

/**
 * 今日待办的任务操作助手类型。TodayTodoFragment 只声明了这一类型的字段 taskOperationHelper，
 * 没有调用它的任何成员，所以这里没有成员。
 */
public class TaskOperationHelper {
}
