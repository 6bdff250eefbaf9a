/*
 * Holds one task record as a plain data object, with one field per column of the TASKS table that
 * TasksDao creates. TasksDao builds it through the full-argument constructor when reading a row
 * and reads it back through the getters when binding an insert or update, so the field set, the
 * constructor's parameter order and TasksDao.Properties have to stay aligned. Every field is
 * public and also has a getter and setter, so callers can use either path. All field types are
 * Long, Integer, String or boolean, so default Java serialization covers the whole object.
 */
package com.melvovo.app.entity;

import java.io.Serializable;

/**
 * 任务信息实体类
 *
 */
public class Tasks implements Serializable{

	/**主键ID*/
    public Long id;
    /**任务名称*/
    public String taskName;
    /**任务状态*/
    public boolean taskState;
    /**任务描述*/
    public String taskDesc;
    /**任务执行次数*/
    public Integer taskExecuteCount;
    /**一级标签*/
    public Long firstLabelKey;
    /**二级标签*/
    public Long secondLabelKey;
    /**重复日期*/
    public String taskRepeatDate;
    /**提醒日期*/
    public String taskReminderDate;
    /**场景标记*/
    public Long sceneKey;
    /**任务完成时间*/
    public String taskCompletedTime;
    /**任务备注*/
    public String taskRemain;
    /**项目标记*/
    public Long projectKey;
    /**需要时间*/
    public Integer task4time;
    /**番茄数*/
    public Integer tomatoCount;
    /**用户标记*/
    public Long usrKey;
    /**任务创建时间*/
    public String taskCreateTime;
    /**任务结束时间*/
    public String taskEndTime;
    /**任务起始时间*/
    public String taskStartItem;
    /**任务优先级*/
    public String taskPriority;
    /**任务结果值*/
    public String taskValue;
    /**同步标识*/
    public String syncFlag;
    /**任务提醒延迟时间*/
    public String taskReminderDelayDate;
    /**云任务id*/
    public Long taskKey;
    /**排序key*/
    public Long sortKey;
    /**云任务版本号*/
    public Long latestVersion;

    /**
     * Leaves every wrapper field null and taskState false; taskName must be set before TasksDao
     * can insert or update the object, because TASK_NAME is bound without a null check.
     */
    public Tasks() {
    }

    public Long getFirstLabelKey() {
        return firstLabelKey;
    }

    /**
     * Null until the row is inserted: TasksDao leaves _id unbound for a null id, so SQLite assigns
     * a fresh value, and updateKeyAfterInsert then stores that row id here.
     */
    public Long getId() {
        return id;
    }

    public Long getLatestVersion() {
        return latestVersion;
    }

    public Long getProjectKey() {
        return projectKey;
    }

    public Long getSceneKey() {
        return sceneKey;
    }

    public Long getSecondLabelKey() {
        return secondLabelKey;
    }

    public Long getSortKey() {
        return sortKey;
    }

    public String getSyncFlag() {
        return syncFlag;
    }

    /**
     * Boxed like the other Integer and Long fields, so a null here is stored as SQL NULL in
     * TASK4TIME rather than as 0, and a NULL column reads back as null.
     */
    public Integer getTask4time() {
        return task4time;
    }

    public String getTaskCompletedTime() {
        return taskCompletedTime;
    }

    public String getTaskCreateTime() {
        return taskCreateTime;
    }

    public String getTaskDesc() {
        return taskDesc;
    }

    public String getTaskEndTime() {
        return taskEndTime;
    }

    public Integer getTaskExecuteCount() {
        return taskExecuteCount;
    }

    public Long getTaskKey() {
        return taskKey;
    }

    /**
     * Must be non-null before an insert or update: TasksDao passes it straight to bindString,
     * which rejects null, and the TASK_NAME column is declared NOT NULL.
     */
    public String getTaskName() {
        return taskName;
    }

    public String getTaskPriority() {
        return taskPriority;
    }

    public String getTaskRemain() {
        return taskRemain;
    }

    public String getTaskReminderDate() {
        return taskReminderDate;
    }

    public String getTaskReminderDelayDate() {
        return taskReminderDelayDate;
    }

    public String getTaskRepeatDate() {
        return taskRepeatDate;
    }

    public String getTaskStartItem() {
        return taskStartItem;
    }

    /**
     * Primitive, so never null: TasksDao writes true as 1 and false as 0 and reads any nonzero
     * column value back as true.
     */
    public boolean getTaskState() {
        return taskState;
    }

    public String getTaskValue() {
        return taskValue;
    }

    public Integer getTomatoCount() {
        return tomatoCount;
    }

    public Long getUsrKey() {
        return usrKey;
    }

    public void setFirstLabelKey(Long firstLabelKey) {
        this.firstLabelKey = firstLabelKey;
    }

    /**
     * Besides callers, TasksDao calls this with the new row id after an insert and when refilling
     * an existing object from a cursor.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public void setLatestVersion(Long latestVersion) {
        this.latestVersion = latestVersion;
    }

    public void setProjectKey(Long projectKey) {
        this.projectKey = projectKey;
    }

    public void setSceneKey(Long sceneKey) {
        this.sceneKey = sceneKey;
    }

    public void setSecondLabelKey(Long secondLabelKey) {
        this.secondLabelKey = secondLabelKey;
    }

    public void setSortKey(Long sortKey) {
        this.sortKey = sortKey;
    }

    public void setSyncFlag(String syncFlag) {
        this.syncFlag = syncFlag;
    }

    public void setTask4time(Integer task4time) {
        this.task4time = task4time;
    }

    public void setTaskCompletedTime(String taskCompletedTime) {
        this.taskCompletedTime = taskCompletedTime;
    }

    public void setTaskCreateTime(String taskCreateTime) {
        this.taskCreateTime = taskCreateTime;
    }

    public void setTaskDesc(String taskDesc) {
        this.taskDesc = taskDesc;
    }

    public void setTaskEndTime(String taskEndTime) {
        this.taskEndTime = taskEndTime;
    }

    public void setTaskExecuteCount(Integer taskExecuteCount) {
        this.taskExecuteCount = taskExecuteCount;
    }

    public void setTaskKey(Long taskKey) {
        this.taskKey = taskKey;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public void setTaskPriority(String taskPriority) {
        this.taskPriority = taskPriority;
    }

    public void setTaskRemain(String taskRemain) {
        this.taskRemain = taskRemain;
    }

    public void setTaskReminderDate(String taskReminderDate) {
        this.taskReminderDate = taskReminderDate;
    }

    public void setTaskReminderDelayDate(String taskReminderDelayDate) {
        this.taskReminderDelayDate = taskReminderDelayDate;
    }

    public void setTaskRepeatDate(String taskRepeatDate) {
        this.taskRepeatDate = taskRepeatDate;
    }

    public void setTaskStartItem(String taskStartItem) {
        this.taskStartItem = taskStartItem;
    }

    /**
     * Takes a primitive boolean, so the stored state cannot be cleared to null; the column default
     * for a fresh object is false.
     */
    public void setTaskState(boolean taskState) {
        this.taskState = taskState;
    }

    public void setTaskValue(String taskValue) {
        this.taskValue = taskValue;
    }

    public void setTomatoCount(Integer tomatoCount) {
        this.tomatoCount = tomatoCount;
    }

    public void setUsrKey(Long usrKey) {
        this.usrKey = usrKey;
    }

    /**
     * Sets only the primary key; taskName stays null, so this object cannot be inserted or updated
     * as it stands.
     */
    public Tasks(Long id) {
        this.id = id;
    }

    /**
     * Parameter order follows TasksDao.Properties ordinals 0 to 25, and TasksDao.readEntity passes
     * cursor columns offset+0 through offset+25 into it by position; reordering parameters here
     * would silently swap same-typed values, for example the two Long label keys or two adjacent
     * String times, without any compile error.
     */
    public Tasks(Long id, String taskName, boolean taskState, String taskDesc, Integer taskExecuteCount, Long firstLabelKey, Long secondLabelKey, String taskRepeatDate, String taskReminderDate, Long sceneKey, String taskCompletedTime, String taskRemain, Long projectKey, Integer task4time, Integer tomatoCount, Long usrKey, String taskCreateTime, String taskEndTime, String taskStartItem, String taskPriority, String taskValue, String syncFlag, String taskReminderDelayDate, Long taskKey, Long sortKey, Long latestVersion) {
        this.id = id;
        this.taskName = taskName;
        this.taskState = taskState;
        this.taskDesc = taskDesc;
        this.taskExecuteCount = taskExecuteCount;
        this.firstLabelKey = firstLabelKey;
        this.secondLabelKey = secondLabelKey;
        this.taskRepeatDate = taskRepeatDate;
        this.taskReminderDate = taskReminderDate;
        this.sceneKey = sceneKey;
        this.taskCompletedTime = taskCompletedTime;
        this.taskRemain = taskRemain;
        this.projectKey = projectKey;
        this.task4time = task4time;
        this.tomatoCount = tomatoCount;
        this.usrKey = usrKey;
        this.taskCreateTime = taskCreateTime;
        this.taskEndTime = taskEndTime;
        this.taskStartItem = taskStartItem;
        this.taskPriority = taskPriority;
        this.taskValue = taskValue;
        this.syncFlag = syncFlag;
        this.taskReminderDelayDate = taskReminderDelayDate;
        this.taskKey = taskKey;
        this.sortKey = sortKey;
        this.latestVersion = latestVersion;
    }
}
