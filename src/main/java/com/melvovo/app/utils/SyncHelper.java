package com.melvovo.app.utils;

import android.content.Intent;

import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvovo.app.entity.FastTimeRecord;
import com.melvovo.app.entity.MDContent;
import com.melvovo.app.entity.MDTitle;
import com.melvovo.app.entity.Project;
import com.melvovo.app.entity.Scene;
import com.melvovo.app.entity.SubTask;
import com.melvovo.app.entity.TableRecorder;
import com.melvovo.app.entity.TableRecorderDao;
import com.melvovo.app.entity.Tasks;
import com.melvovo.app.entity.TimeLine;
import com.melvovo.app.entity.TomatoConfig;
import com.melvovo.app.entity.TomatoWorker;
import com.melvovo.app.entity.TopLabel;
import com.melvovo.app.entity.Users;
import com.melvovo.app.entity.WheelViewData;
import com.melvovo.app.entity.WorkState;
import com.melvovo.app.entity.XzCountDown;
import com.melvovo.app.global.Constant;
import com.melvovo.app.global.MyApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import app.core.AppContextHolder;
import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;

/**
 * 与服务器同步数据（Utils 的同步方法都交给这里）。
 * SyncFlag：I 新增、M 修改、D 删除（逻辑删除，本地和服务器都留着这一行，清空垃圾箱时才删除）。
 * LatestVersion：-1 是还没送到服务器、等下次同步上传的行，0 是已发出还没有回复，大于 0 是服务器返回的版本。
 * TABLE_RECORDER 记着每张表已经拉取到的服务器版本，下次只拉取比它新的行。
 */
public class SyncHelper {

    private static final Gson GSON = new Gson();

    /** 一张同步表：实体类、服务器上区分每一行的字段、上传与拉取的地址 */
    private static final class SyncTable {
        final Class<?> type;
        final String key;
        final String putUrl;
        final String getUrl;

        SyncTable(Class<?> type, String key, String putUrl, String getUrl) {
            this.type = type;
            this.key = key;
            this.putUrl = putUrl;
            this.getUrl = getUrl;
        }

        @SuppressWarnings("unchecked")
        AbstractDao<Object, Long> dao() {
            return (AbstractDao<Object, Long>) MyApplication.getDaoSession(AppContextHolder.getContext()).getDao(type);
        }

        Property property(String name) {
            for (Property p : dao().getProperties()) {
                if (p.name.equals(name)) {
                    return p;
                }
            }
            return null;
        }
    }

    private static final Map<Class<?>, SyncTable> TABLES = new LinkedHashMap<Class<?>, SyncTable>();

    static {
        table(Tasks.class, "taskKey", Constant.SYNC_TASKS_URL, Constant.GET_ALL_TASKS_URL);
        table(SubTask.class, "subTaskKey", Constant.SYNC_SUB_TASK_URL, Constant.GET_ALL_SUB_TASK_URL);
        table(Project.class, "projectKey", Constant.SYNC_PROJECT_URL, Constant.GET_ALL_PROJECT_URL);
        table(Scene.class, "sceneKey", Constant.SYNC_SCENE_URL, Constant.GET_ALL_SCENE_URL);
        table(TimeLine.class, "tlKey", Constant.SYNC_TIME_LINE_URL, Constant.GET_ALL_TIME_LINE_URL);
        table(TomatoWorker.class, "twKey", Constant.SYNC_TOMATO_WORKER_URL, Constant.GET_ALL_TOMATO_WORKER_URL);
        table(TomatoConfig.class, "tcKey", Constant.SYNC_TOMATO_CONFIG_URL, Constant.GET_ALL_TOMATO_CONFIG_URL);
        table(TopLabel.class, "tlKey", Constant.SYNC_TOP_LABEL_URL, Constant.GET_ALL_TOP_LABEL_URL);
        table(WheelViewData.class, "wdKey", Constant.SYNC_WHEEL_VIEW_DATA_URL, Constant.GET_ALL_WHEEL_VIEW_DATA_URL);
        table(FastTimeRecord.class, "ftKey", Constant.SYNC_FAST_TIME_RECORD_URL, Constant.GET_ALL_FAST_TIME_RECORD_URL);
        table(WorkState.class, "wsKey", Constant.SYNC_WORK_STATE_URL, Constant.GET_ALL_WORK_STATE_URL);
        table(MDTitle.class, "usrKey", Constant.SYNC_MDTITLE_URL, Constant.GET_ALL_MDTITLE_URL);
        table(MDContent.class, "createTime", Constant.SYNC_MDCONTENT_URL, Constant.GET_ALL_MDCONTENT_URL);
        table(XzCountDown.class, "cdKey", null, Constant.GET_ALL_XZ_COUNT_DOWN_URL);
        table(Users.class, "usrKey", Constant.UPDATE_USER_URL, Constant.GET_ALL_USERS_URL);
    }

    private static void table(Class<?> type, String key, String putUrl, String getUrl) {
        TABLES.put(type, new SyncTable(type, key, putUrl, getUrl));
    }

    /** 服务器回复 resultcode 200 时把 body 交给 onResult，其余回复与请求失败时交给 null */
    private abstract static class SyncListener extends AbStringHttpResponseListener {
        @Override
        public void onStart() {
        }

        @Override
        public void onFinish() {
        }

        @Override
        public void onSuccess(int statusCode, String content) {
            if (MyApplication.currentUser == null) {
                return; // 回复到达前已退出登录，本地数据已不属于这个用户
            }
            JsonObject resp = JsonParser.parseString(content).getAsJsonObject();
            onResult(resp.get("resultcode").getAsInt() == 200 ? resp.get("body") : null);
        }

        @Override
        public void onFailure(int statusCode, String content, Throwable error) {
            onResult(null);
        }

        abstract void onResult(JsonElement body);
    }

    private static void post(String url, SortedMap<String, String> map, SyncListener listener) {
        map.put("usrKey", String.valueOf(MyApplication.currentUser.getUsrKey()));
        MyApplication.httpUtil.post(url, SignUtil.packageParamter(map), listener);
    }

    /**
     * 把一行送到服务器：成功时把服务器返回的版本写进这一行和 TABLE_RECORDER，失败时标记为 -1 等下次同步
     */
    public static void put(final Object row) {
        final SyncTable table = TABLES.get(row.getClass());
        final SortedMap<String, String> map = fields(row);
        post(table.putUrl, map, new SyncListener() {
            @Override
            void onResult(JsonElement body) {
                Long version = body == null ? -1L : body.getAsLong();
                JsonElement id = GSON.toJsonTree(row).getAsJsonObject().get("id");
                if (id == null) {
                    // 还没有存进本地表的行（调用者稍后插入）只改字段
                    setVersion(row, version);
                } else {
                    // 上传之后本地又改过的行（比如刚被删除）不被这次的回复覆盖，保持 -1 等下次同步上传
                    Object stored = table.dao().load(id.getAsLong());
                    if (stored != null && fields(stored).equals(map)) {
                        setVersion(stored, version);
                        table.dao().update(stored);
                    }
                }
                if (body != null) {
                    updateTableVersion(table.dao().getTablename(), version);
                }
            }
        });
    }

    /** 一行的字段（不含本地 id），按上传的形式 */
    private static SortedMap<String, String> fields(Object row) {
        SortedMap<String, String> map = new TreeMap<String, String>();
        for (Map.Entry<String, JsonElement> field : GSON.toJsonTree(row).getAsJsonObject().entrySet()) {
            map.put(field.getKey(), field.getValue().getAsString());
        }
        map.remove("id");
        return map;
    }

    private static void setVersion(Object row, Long version) {
        try {
            row.getClass().getField("latestVersion").set(row, version);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** 先上传本地标记为 -1 的行，再拉取比 TABLE_RECORDER 记录的版本新的行 */
    public static void sync(Class<?> type) {
        SyncTable table = TABLES.get(type);
        for (Object row : table.dao().queryBuilder().where(table.property("latestVersion").eq(-1L)).list()) {
            put(row);
        }
        TableRecorder recorder = recorder(table.dao().getTablename());
        pull(table, recorder == null ? null : recorder.getLatestVersion());
    }

    /** 首次使用时拉取用户在这张表的全部数据 */
    public static void pullAll(Class<?> type) {
        pull(TABLES.get(type), null);
    }

    /**
     * 拉取服务器上版本比 since 新的行（since 为 null 时全部），按行键并入本地表：
     * 本地还有没同步的改动（0：改过待服务器确认，-1：上传失败）或本地版本不旧的行保持不动，
     * 以免一次在改动之前发出的拉取把刚删除或改过的行改回去
     */
    private static void pull(final SyncTable table, final Long since) {
        SortedMap<String, String> map = new TreeMap<String, String>();
        if (since != null) {
            map.put("latestVersion", String.valueOf(since));
        }
        post(table.getUrl, map, new SyncListener() {
            @Override
            void onResult(JsonElement body) {
                if (body == null) {
                    return;
                }
                AbstractDao<Object, Long> dao = table.dao();
                long latest = since == null ? 0 : since;
                int stored = 0;
                for (JsonElement element : body.getAsJsonArray()) {
                    JsonObject row = element.getAsJsonObject();
                    long version = row.get("latestVersion").getAsLong();
                    latest = Math.max(latest, version);
                    List<Object> local = dao.queryBuilder()
                            .where(table.property(table.key).eq(row.get(table.key).getAsString())).list();
                    row.remove("id");
                    if (!local.isEmpty()) {
                        JsonObject old = GSON.toJsonTree(local.get(0)).getAsJsonObject();
                        long oldVersion = old.has("latestVersion") ? old.get("latestVersion").getAsLong() : 0;
                        if (oldVersion <= 0 || oldVersion >= version) {
                            continue;
                        }
                        row.add("id", old.get("id"));
                    }
                    dao.insertOrReplace(GSON.fromJson(row, table.type));
                    stored++;
                }
                recordTableVersion(dao.getTablename(), latest);
                if (stored == 0) {
                    return;
                }
                if (table.type == Users.class) {
                    MyApplication.loadCurrentUser();
                }
                // 有新数据存入时通知界面刷新
                AppContextHolder.getContext().sendBroadcast(new Intent(table.type == Tasks.class
                        ? Constant.ACTION_TASKS_SYNCED : Constant.SYNC_SERVICE_DATA_ACTION));
            }
        });
    }

    /** 取服务器上各表的版本，本地落后的表拉取比本地记录新的行 */
    public static void pullTableRecorders() {
        post(Constant.GET_ALL_TABLE_RECORDER_URL, new TreeMap<String, String>(), new SyncListener() {
            @Override
            void onResult(JsonElement body) {
                if (body == null) {
                    return;
                }
                for (TableRecorder server : GSON.fromJson(body, TableRecorder[].class)) {
                    TableRecorder local = recorder(server.getTableName());
                    Long since = local == null ? null : local.getLatestVersion();
                    for (SyncTable table : TABLES.values()) {
                        if (table.dao().getTablename().equals(server.getTableName())
                                && (since == null || since < server.getLatestVersion())) {
                            pull(table, since);
                        }
                    }
                }
            }
        });
    }

    /** 同步模式：本地还没有任何表的版本记录（首次登录或清空过本地数据）时，先从服务器整体拉取 */
    public static void setDataSyncMode() {
        if (MyApplication.currentUser != null
                && MyApplication.getDaoSession(AppContextHolder.getContext()).getTableRecorderDao().count() == 0) {
            pullTableRecorders();
        }
    }

    /** 记下当前时间为最后登录时间并送到服务器 */
    public static void updateUserLastLoginTime() {
        MyApplication.currentUser.setLastLoginTime(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date()));
        MyApplication.getDaoSession(AppContextHolder.getContext()).getUsersDao().update(MyApplication.currentUser);
        put(MyApplication.currentUser);
    }

    private static TableRecorder recorder(String tableName) {
        return MyApplication.getDaoSession(AppContextHolder.getContext()).getTableRecorderDao().queryBuilder()
                .where(TableRecorderDao.Properties.TableName.eq(tableName)).unique();
    }

    /**
     * 上传后服务器返回的表版本：紧接着本地记录的版本时记下；中间还有别处写入的版本时不记，留给下次拉取
     */
    public static void updateTableVersion(String tableName, Long latestVersion) {
        TableRecorder recorder = recorder(tableName);
        long recorded = recorder == null || recorder.getLatestVersion() == null ? 0 : recorder.getLatestVersion();
        if (latestVersion != null && latestVersion == recorded + 1) {
            recordTableVersion(tableName, latestVersion);
        }
    }

    private static void recordTableVersion(String tableName, long latestVersion) {
        TableRecorder recorder = recorder(tableName);
        if (recorder == null) {
            recorder = new TableRecorder(null, tableName, latestVersion, MyApplication.currentUser.getUsrKey());
        }
        recorder.setLatestVersion(latestVersion);
        MyApplication.getDaoSession(AppContextHolder.getContext()).getTableRecorderDao().insertOrReplace(recorder);
    }
}
