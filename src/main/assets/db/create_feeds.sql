-- Feed list cache (FeedCache); readFeed reads the columns by index in this order.
-- A feed is cached once per list (category); an update that would move a row onto the feed's row
-- of another list leaves that row alone.
CREATE TABLE IF NOT EXISTS feeds (
    id TEXT,
    title TEXT,
    category TEXT,
    type TEXT,
    url TEXT,
    share_count INTEGER,
    comment_count INTEGER,
    like_count INTEGER,
    shareable INTEGER,
    commentable INTEGER,
    creator_id TEXT,
    f_group INTEGER,
    group_index INTEGER,
    lang TEXT,
    top_img TEXT,
    liked INTEGER,
    favorited INTEGER,
    view_count INTEGER,
    reported INTEGER,
    cate_json TEXT,
    trending INTEGER,
    refresh_time TEXT,
    seq_id INTEGER,
    refresh_id TEXT,
    share_url TEXT,
    format TEXT,
    PRIMARY KEY (id, category) ON CONFLICT IGNORE
);
CREATE INDEX IF NOT EXISTS feeds_category_lang ON feeds (category, lang);
