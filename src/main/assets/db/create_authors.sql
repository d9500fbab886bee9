-- Feed authors (AuthorCache): id, name, u_desc, avatar in this order.
CREATE TABLE IF NOT EXISTS authors (
    id TEXT PRIMARY KEY,
    name TEXT,
    u_desc TEXT,
    avatar TEXT
);
