/*
 * Provides a generic base for table access where each insert, read, update, delete and emptiness
 * check is an RxJava Observable. Each one opens a database through NeksoDB, runs one query on the
 * computation scheduler and closes the database itself. Subclasses supply the table name, the
 * column projection and the two parse methods that convert between T and ContentValues or a Cursor
 * row; read relies on the projection order matching the indexes parse(Cursor) uses. Every
 * operation closes the database after its work and again in a finally block, and reports
 * exceptions through onError rather than throwing them.
 */
package com.tornevo.carpino.sql;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public abstract class SQLRxOperations<T> {

    /**
     * Used to construct a NeksoDB helper each time a database is opened.
     */
    private Context context;

    protected abstract String getTableName();

    protected abstract String[] getColumns();

    protected abstract ContentValues parse(T t);

    protected abstract T parse(Cursor cursor);

    public SQLRxOperations(Context context) {
        this.context = context;
    }

    /**
     * Observable.just receives an already-built value, so the database is opened on the calling
     * thread when this method is called, not on the computation scheduler at subscription time.
     */
    protected Observable<SQLiteDatabase> getWritableDatabase() {
        return Observable
                .just(new NeksoDB(context).getWritableDatabase())
                .subscribeOn(Schedulers.computation());
    }

    protected Observable<SQLiteDatabase> getReadableDatabase() {
        return Observable
                .just(new NeksoDB(context).getReadableDatabase())
                .subscribeOn(Schedulers.computation());
    }

    public Observable<Boolean> create(@NonNull T t) {
        return getWritableDatabase().flatMap(db -> Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // The returned row id is not examined, so true is emitted even when
                    // CONFLICT_IGNORE skips the insert because a row with the same key already
                    // exists.
                    db.insertWithOnConflict(getTableName(), null, parse(t), SQLiteDatabase.CONFLICT_IGNORE);
                    // Closing here, before onNext, shuts the database before downstream
                    // subscribers run; the finally block only has work to do when an exception
                    // skipped this line.
                    db.close();
                    subscriber.onNext(true);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (db.isOpen()) {
                        db.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.computation()));
    }

    public Observable<T> read() {
        return read(null, null);
    }

    // Emits a single null when no rows match
    public Observable<T> read(String selection, String[] selectionArgs) {
        return getReadableDatabase().flatMap(db -> Observable.create(new Observable.OnSubscribe<Cursor>() {
            @Override
            public void call(Subscriber<? super Cursor> subscriber) {
                try {
                    // A null selection with null arguments reads every row of the table.
                    Cursor cursor = db.query(getTableName(), getColumns(), selection, selectionArgs, null, null, null);
                    if (cursor.getCount() == 0) {
                        subscriber.onNext(null);
                    } else {
                        while (cursor.moveToNext()) {
                            // The same Cursor instance is emitted once per row; the map below
                            // parses it synchronously inside this onNext, before moveToNext
                            // advances it, so putting an asynchronous step ahead of that map would
                            // read rows after the cursor moved or closed.
                            subscriber.onNext(cursor);
                        }
                    }
                    cursor.close();
                    db.close();
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (db.isOpen()) {
                        db.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.computation())
                .map(new Func1<Cursor, T>() {
                    @Override
                    public T call(Cursor cursor) {
                        // The null emitted for an empty result passes through unparsed, so
                        // subscribers receive a single null T.
                        return cursor == null ? null : parse(cursor);
                    }
                }));
    }

    public Observable<Boolean> update(@NonNull T t) {
        return update(t, null, null);
    }

    public Observable<Boolean> update(@NonNull T t, String selection, String[] selectionArgs) {
        // The whole object is converted by the subclass, so every mapped column is rewritten, not
        // only the fields that changed.
        return update(parse(t), selection, selectionArgs);
    }

    public Observable<Boolean> update(@NonNull ContentValues values, String selection, String[] selectionArgs) {
        return getWritableDatabase().flatMap(db -> Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // Emits false when no row matched the selection; with a null selection every
                    // row in the table is targeted.
                    boolean success = db.updateWithOnConflict(getTableName(), values, selection, selectionArgs, SQLiteDatabase.CONFLICT_IGNORE) > 0;
                    db.close();
                    subscriber.onNext(success);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (db.isOpen()) {
                        db.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.computation()));

    }

    /**
     * Android treats a null where clause as deleting every row, so this empties the table.
     */
    public Observable<Boolean> delete() {
        return delete(null, null);
    }

    public Observable<Boolean> delete(@NonNull String selection, @NonNull String[] selectionArgs) {
        return getWritableDatabase().flatMap(db -> Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    // True only if at least one row was removed; an already-empty table yields
                    // false.
                    boolean success = db.delete(getTableName(), selection, selectionArgs) > 0;
                    db.close();
                    subscriber.onNext(success);
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (db.isOpen()) {
                        db.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.computation()));

    }

    public Observable<Boolean> isEmpty() {
        return getReadableDatabase().flatMap(db -> Observable.create(new Observable.OnSubscribe<Boolean>() {
            @Override
            public void call(Subscriber<? super Boolean> subscriber) {
                try {
                    Cursor cursor = db.query(getTableName(), getColumns(), null, null, null, null, null);
                    // The full projection is queried although only the row count is used, and the
                    // result is emitted before the cursor and database are closed.
                    subscriber.onNext(cursor.getCount() == 0);
                    cursor.close();
                    db.close();
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                } finally {
                    if (db.isOpen()) {
                        db.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.computation()));
    }

}
