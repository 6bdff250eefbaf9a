/*
 * Extends an application test case so that every setUp also builds a DAO master over the inherited
 * database, creates its tables and opens a session on it. The master class is reached by
 * reflection: it needs a public constructor taking a SQLiteDatabase and a static
 * createAllTables(SQLiteDatabase, boolean) method. A missing member or a failing call aborts setUp
 * with a RuntimeException that wraps the cause.
 */
package app.core;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public abstract class DaoTestCase<A extends android.app.Application, T extends DaoMaster, S extends DaoSession> extends
        AppTestCase<A> {

    public final Class<T> daoClass;
    public T daoSession;
    public S session;

    public DaoTestCase(Class<T> daoClass) {
        this(daoClass, true);
    }

    public DaoTestCase(Class<T> daoClass, boolean initializeEachTime) {
        super(initializeEachTime);
        this.daoClass = daoClass;
    }

    public DaoTestCase(Class<A> appClass, Class<T> daoClass, boolean initializeEachTime) {
        super(appClass, initializeEachTime);
        this.daoClass = daoClass;
    }

    @Override
    public void setUp() {
        super.setUp();
        try {
            Constructor<T> constructor = daoClass.getConstructor(android.database.sqlite.SQLiteDatabase.class);
            daoSession = constructor.newInstance(db);
            Method method = daoClass.getMethod("createAllTables", android.database.sqlite.SQLiteDatabase.class, boolean.class);
            // The receiver is null, so createAllTables has to be static, and false is passed as
            // its flag.
            method.invoke(null, db, false);
        } catch (Exception ex) {
            throw new RuntimeException("Could not prepare DAO session test", ex);
        }
        // Unchecked cast: the session returned by newSession must really be an S, or a later use
        // fails.
        session = (S) daoSession.newSession();
    }

}
