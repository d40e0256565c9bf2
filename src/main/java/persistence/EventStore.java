/*
 * Keeps events for sending in an SQLite database opened from the context, and creates three tables
 * if they are absent: events, the name-value metadata of each event, and drop counts per source
 * and reason. loadEvents reads one transport context's events in id order up to a limit. toIdList
 * turns loaded events into an SQL id list, and recordDroppedEvent adds to a stored drop count.
 * Priority and DropReason are stored as ordinals, so enum order is part of the data.
 */
package persistence;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import control.Container;
import java.util.ArrayList;
import java.util.StringJoiner;
import logging.DropReason;
import transport.TransportContext;

/** Events waiting to be sent, their metadata, and counts of dropped events, in SQLite. */
public class EventStore {
  public final StoreConfig config;
  private final SQLiteDatabase database;

  public EventStore(Context context, StoreConfig config) {
    this.config = config;
    // Every construction opens the same events.db file, and CREATE TABLE IF NOT EXISTS keeps any
    // rows already there, so stores built on the same context share data.
    database = context.openOrCreateDatabase("events.db", Context.MODE_PRIVATE, null);
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
            + " priority INTEGER NOT NULL, extras TEXT, payload TEXT)");
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS event_metadata (event_id INTEGER NOT NULL,"
            + " name TEXT NOT NULL, value TEXT NOT NULL)");
    // The primary key on source and reason makes one row per pair, which the upsert in
    // recordDroppedEvent relies on.
    database.execSQL(
        "CREATE TABLE IF NOT EXISTS log_event_dropped (log_source TEXT NOT NULL,"
            + " reason INTEGER NOT NULL, events_dropped_count INTEGER NOT NULL,"
            + " PRIMARY KEY (log_source, reason))");
  }

  public SQLiteDatabase getDatabase() {
    return database;
  }

  /** The context's events, oldest first, at most limit; each holds its payload. */
  public ArrayList<PersistedEvent> loadEvents(
      SQLiteDatabase db, TransportContext context, int limit) {
    String priority = String.valueOf(context.priority.ordinal());
    // SQL equality never matches NULL, so a null extras needs IS NULL, and one bound argument
    // fewer.
    String where = "backend_name = ? AND priority = ? AND extras "
        + (context.extras == null ? "IS NULL" : "= ?");
    String[] args =
        context.extras == null
            ? new String[] {context.backendName, priority}
            : new String[] {context.backendName, priority, context.extras};
    ArrayList<PersistedEvent> events = new ArrayList<>();
    // Rows come in ascending _id order, and limit caps how many come back; only the payload column
    // is read into each event.
    try (Cursor cursor =
        db.query(
            "events",
            new String[] {"_id", "payload"},
            where,
            args,
            null,
            null,
            "_id",
            String.valueOf(limit))) {
      while (cursor.moveToNext()) {
        Container event = new Container();
        event.put("payload", cursor.getString(1));
        events.add(new PersistedEvent(cursor.getLong(0), context, event));
      }
    }
    return events;
  }

  /** The events' ids as an SQL list, such as "(1,2,3)". */
  public static String toIdList(Iterable<PersistedEvent> events) {
    StringJoiner ids = new StringJoiner(",", "(", ")");
    for (PersistedEvent event : events) {
      ids.add(String.valueOf(event.id));
    }
    return ids.toString();
  }

  /** Adds count to the events dropped from logSource for reason. */
  public void recordDroppedEvent(long count, DropReason reason, String logSource) {
    // For a pair already stored, the new count is added to the stored one: recording 2 and then 4
    // for source a leaves 6.
    database.execSQL(
        "INSERT INTO log_event_dropped (log_source, reason, events_dropped_count)"
            + " VALUES (?, ?, ?) ON CONFLICT (log_source, reason)"
            + " DO UPDATE SET events_dropped_count ="
            + " events_dropped_count + excluded.events_dropped_count",
        new Object[] {logSource, reason.ordinal(), count});
  }
}
