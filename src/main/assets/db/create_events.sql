-- Analytics events waiting for upload (EventStorage); one row per session_id + serial_num.
CREATE TABLE IF NOT EXISTS events (
    _id INTEGER PRIMARY KEY AUTOINCREMENT,
    session_id TEXT,
    serial_num TEXT,
    type TEXT,
    grp INTEGER,
    data TEXT,
    UNIQUE (session_id, serial_num)
);
