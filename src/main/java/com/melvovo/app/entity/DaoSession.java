/*
 * Gives one session its own set of 21 DAOs over the master's database. The constructor runs in
 * three ordered passes. First it clones each DaoConfig from the master's map and sets up that
 * clone's identity scope with the requested type. Next it builds each DAO from its clone and this
 * session. Last it registers each DAO under its entity class, so the base class's generic calls,
 * which are keyed by entity class, reach the right DAO. clear() empties every clone's identity
 * cache. The getters hand back the DAOs built once in the constructor.
 */
package com.melvovo.app.entity;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * Holds the DAOs of one session.
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Each of these is this session's own clone of the master's config. It carries the identity
     * scope that clear() empties.
     */
    public final DaoConfig tasksDaoConfig;
    public final DaoConfig fastTimeRecordDaoConfig;
    public final DaoConfig projectDaoConfig;
    public final DaoConfig sceneDaoConfig;
    public final DaoConfig tomatoWorkerDaoConfig;
    public final DaoConfig usersDaoConfig;
    public final DaoConfig wheelViewDataDaoConfig;
    public final DaoConfig topLabelDaoConfig;
    public final DaoConfig subTaskDaoConfig;
    public final DaoConfig mDTitleDaoConfig;
    public final DaoConfig mDContentDaoConfig;
    public final DaoConfig timeLineDaoConfig;
    public final DaoConfig attachmentDaoConfig;
    public final DaoConfig dialyTextDaoConfig;
    public final DaoConfig workStateDaoConfig;
    public final DaoConfig xzCountDownDaoConfig;
    public final DaoConfig tomatoConfigDaoConfig;
    public final DaoConfig tagSystemDaoConfig;
    public final DaoConfig commentDaoConfig;
    public final DaoConfig intellectListDaoConfig;
    public final DaoConfig tableRecorderDaoConfig;

    /**
     * Built once in the constructor and never reassigned, so every getter returns the same
     * instance for the life of the session.
     */
    public final TasksDao tasksDao;
    public final FastTimeRecordDao fastTimeRecordDao;
    public final ProjectDao projectDao;
    public final SceneDao sceneDao;
    public final TomatoWorkerDao tomatoWorkerDao;
    public final UsersDao usersDao;
    public final WheelViewDataDao wheelViewDataDao;
    public final TopLabelDao topLabelDao;
    public final SubTaskDao subTaskDao;
    public final MDTitleDao mDTitleDao;
    public final MDContentDao mDContentDao;
    public final TimeLineDao timeLineDao;
    public final AttachmentDao attachmentDao;
    public final DialyTextDao dialyTextDao;
    public final WorkStateDao workStateDao;
    public final XzCountDownDao xzCountDownDao;
    public final TomatoConfigDao tomatoConfigDao;
    public final TagSystemDao tagSystemDao;
    public final CommentDao commentDao;
    public final IntellectListDao intellectListDao;
    public final TableRecorderDao tableRecorderDao;

    /**
     * daoConfigMap is the map the DaoMaster filled with registerDaoClass. type is applied to every
     * DAO alike, so one session cannot mix scope types across tables.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // initIdentityScope is called on the clone rather than on the map entry, so each session
        // sets up its scope on its own config. A class missing from the map returns null, and
        // clone() then throws a NullPointerException.
        tasksDaoConfig = daoConfigMap.get(TasksDao.class).clone();
        // With IdentityScopeType.Session, entities of this table are cached by key for this
        // session. The type given here decides whether getIdentityScope() has a cache to return
        // later.
        tasksDaoConfig.initIdentityScope(type);

        fastTimeRecordDaoConfig = daoConfigMap.get(FastTimeRecordDao.class).clone();
        fastTimeRecordDaoConfig.initIdentityScope(type);

        projectDaoConfig = daoConfigMap.get(ProjectDao.class).clone();
        projectDaoConfig.initIdentityScope(type);

        sceneDaoConfig = daoConfigMap.get(SceneDao.class).clone();
        sceneDaoConfig.initIdentityScope(type);

        tomatoWorkerDaoConfig = daoConfigMap.get(TomatoWorkerDao.class).clone();
        tomatoWorkerDaoConfig.initIdentityScope(type);

        usersDaoConfig = daoConfigMap.get(UsersDao.class).clone();
        usersDaoConfig.initIdentityScope(type);

        wheelViewDataDaoConfig = daoConfigMap.get(WheelViewDataDao.class).clone();
        wheelViewDataDaoConfig.initIdentityScope(type);

        topLabelDaoConfig = daoConfigMap.get(TopLabelDao.class).clone();
        topLabelDaoConfig.initIdentityScope(type);

        subTaskDaoConfig = daoConfigMap.get(SubTaskDao.class).clone();
        subTaskDaoConfig.initIdentityScope(type);

        mDTitleDaoConfig = daoConfigMap.get(MDTitleDao.class).clone();
        mDTitleDaoConfig.initIdentityScope(type);

        mDContentDaoConfig = daoConfigMap.get(MDContentDao.class).clone();
        mDContentDaoConfig.initIdentityScope(type);

        timeLineDaoConfig = daoConfigMap.get(TimeLineDao.class).clone();
        timeLineDaoConfig.initIdentityScope(type);

        attachmentDaoConfig = daoConfigMap.get(AttachmentDao.class).clone();
        attachmentDaoConfig.initIdentityScope(type);

        dialyTextDaoConfig = daoConfigMap.get(DialyTextDao.class).clone();
        dialyTextDaoConfig.initIdentityScope(type);

        workStateDaoConfig = daoConfigMap.get(WorkStateDao.class).clone();
        workStateDaoConfig.initIdentityScope(type);

        xzCountDownDaoConfig = daoConfigMap.get(XzCountDownDao.class).clone();
        xzCountDownDaoConfig.initIdentityScope(type);

        tomatoConfigDaoConfig = daoConfigMap.get(TomatoConfigDao.class).clone();
        tomatoConfigDaoConfig.initIdentityScope(type);

        tagSystemDaoConfig = daoConfigMap.get(TagSystemDao.class).clone();
        tagSystemDaoConfig.initIdentityScope(type);

        commentDaoConfig = daoConfigMap.get(CommentDao.class).clone();
        commentDaoConfig.initIdentityScope(type);

        intellectListDaoConfig = daoConfigMap.get(IntellectListDao.class).clone();
        intellectListDaoConfig.initIdentityScope(type);

        tableRecorderDaoConfig = daoConfigMap.get(TableRecorderDao.class).clone();
        tableRecorderDaoConfig.initIdentityScope(type);

        // DAOs are built only after every config has its identity scope, because each DAO takes
        // its config at construction. Passing this lets each DAO reach the session that owns it.
        tasksDao = new TasksDao(tasksDaoConfig, this);
        fastTimeRecordDao = new FastTimeRecordDao(fastTimeRecordDaoConfig, this);
        projectDao = new ProjectDao(projectDaoConfig, this);
        sceneDao = new SceneDao(sceneDaoConfig, this);
        tomatoWorkerDao = new TomatoWorkerDao(tomatoWorkerDaoConfig, this);
        usersDao = new UsersDao(usersDaoConfig, this);
        wheelViewDataDao = new WheelViewDataDao(wheelViewDataDaoConfig, this);
        topLabelDao = new TopLabelDao(topLabelDaoConfig, this);
        subTaskDao = new SubTaskDao(subTaskDaoConfig, this);
        mDTitleDao = new MDTitleDao(mDTitleDaoConfig, this);
        mDContentDao = new MDContentDao(mDContentDaoConfig, this);
        timeLineDao = new TimeLineDao(timeLineDaoConfig, this);
        attachmentDao = new AttachmentDao(attachmentDaoConfig, this);
        dialyTextDao = new DialyTextDao(dialyTextDaoConfig, this);
        workStateDao = new WorkStateDao(workStateDaoConfig, this);
        xzCountDownDao = new XzCountDownDao(xzCountDownDaoConfig, this);
        tomatoConfigDao = new TomatoConfigDao(tomatoConfigDaoConfig, this);
        tagSystemDao = new TagSystemDao(tagSystemDaoConfig, this);
        commentDao = new CommentDao(commentDaoConfig, this);
        intellectListDao = new IntellectListDao(intellectListDaoConfig, this);
        tableRecorderDao = new TableRecorderDao(tableRecorderDaoConfig, this);

        // Maps each entity class to its DAO, so the session's generic calls find the right DAO for
        // an object. For example, inserting a DialyText through the session goes to dialyTextDao.
        // Registering the same class twice would leave only the last DAO mapped.
        registerDao(Tasks.class, tasksDao);
        registerDao(FastTimeRecord.class, fastTimeRecordDao);
        registerDao(Project.class, projectDao);
        registerDao(Scene.class, sceneDao);
        registerDao(TomatoWorker.class, tomatoWorkerDao);
        registerDao(Users.class, usersDao);
        registerDao(WheelViewData.class, wheelViewDataDao);
        registerDao(TopLabel.class, topLabelDao);
        registerDao(SubTask.class, subTaskDao);
        registerDao(MDTitle.class, mDTitleDao);
        registerDao(MDContent.class, mDContentDao);
        registerDao(TimeLine.class, timeLineDao);
        registerDao(Attachment.class, attachmentDao);
        registerDao(DialyText.class, dialyTextDao);
        registerDao(WorkState.class, workStateDao);
        registerDao(XzCountDown.class, xzCountDownDao);
        registerDao(TomatoConfig.class, tomatoConfigDao);
        registerDao(TagSystem.class, tagSystemDao);
        registerDao(Comment.class, commentDao);
        registerDao(IntellectList.class, intellectListDao);
        registerDao(TableRecorder.class, tableRecorderDao);
    }
    
    /**
     * Empties the key-to-entity cache of all 21 tables. After this, loading a key goes to the
     * database instead of returning the object cached earlier. It relies on every config having an
     * identity scope.
     */
    public void clear() {
        tasksDaoConfig.getIdentityScope().clear();
        fastTimeRecordDaoConfig.getIdentityScope().clear();
        projectDaoConfig.getIdentityScope().clear();
        sceneDaoConfig.getIdentityScope().clear();
        tomatoWorkerDaoConfig.getIdentityScope().clear();
        usersDaoConfig.getIdentityScope().clear();
        wheelViewDataDaoConfig.getIdentityScope().clear();
        topLabelDaoConfig.getIdentityScope().clear();
        subTaskDaoConfig.getIdentityScope().clear();
        mDTitleDaoConfig.getIdentityScope().clear();
        mDContentDaoConfig.getIdentityScope().clear();
        timeLineDaoConfig.getIdentityScope().clear();
        attachmentDaoConfig.getIdentityScope().clear();
        dialyTextDaoConfig.getIdentityScope().clear();
        workStateDaoConfig.getIdentityScope().clear();
        xzCountDownDaoConfig.getIdentityScope().clear();
        tomatoConfigDaoConfig.getIdentityScope().clear();
        tagSystemDaoConfig.getIdentityScope().clear();
        commentDaoConfig.getIdentityScope().clear();
        intellectListDaoConfig.getIdentityScope().clear();
        tableRecorderDaoConfig.getIdentityScope().clear();
    }

    /**
     * Returns the same instance as the public field tasksDao; the other getters below follow the
     * same pattern for their own tables.
     */
    public TasksDao getTasksDao() {
        return tasksDao;
    }

    public FastTimeRecordDao getFastTimeRecordDao() {
        return fastTimeRecordDao;
    }

    public ProjectDao getProjectDao() {
        return projectDao;
    }

    public SceneDao getSceneDao() {
        return sceneDao;
    }

    public TomatoWorkerDao getTomatoWorkerDao() {
        return tomatoWorkerDao;
    }

    public UsersDao getUsersDao() {
        return usersDao;
    }

    public WheelViewDataDao getWheelViewDataDao() {
        return wheelViewDataDao;
    }

    public TopLabelDao getTopLabelDao() {
        return topLabelDao;
    }

    public SubTaskDao getSubTaskDao() {
        return subTaskDao;
    }

    public MDTitleDao getMDTitleDao() {
        return mDTitleDao;
    }

    public MDContentDao getMDContentDao() {
        return mDContentDao;
    }

    public TimeLineDao getTimeLineDao() {
        return timeLineDao;
    }

    public AttachmentDao getAttachmentDao() {
        return attachmentDao;
    }

    /**
     * Same object as the public field dialyTextDao; it reads and writes the DIALY_TEXT table
     * through this session's dialyTextDaoConfig.
     */
    public DialyTextDao getDialyTextDao() {
        return dialyTextDao;
    }

    public WorkStateDao getWorkStateDao() {
        return workStateDao;
    }

    public XzCountDownDao getXzCountDownDao() {
        return xzCountDownDao;
    }

    public TomatoConfigDao getTomatoConfigDao() {
        return tomatoConfigDao;
    }

    public TagSystemDao getTagSystemDao() {
        return tagSystemDao;
    }

    public CommentDao getCommentDao() {
        return commentDao;
    }

    public IntellectListDao getIntellectListDao() {
        return intellectListDao;
    }

    /**
     * The last of the 21 DAOs; its config is cloned, built and registered last in each pass of the
     * constructor.
     */
    public TableRecorderDao getTableRecorderDao() {
        return tableRecorderDao;
    }

}
