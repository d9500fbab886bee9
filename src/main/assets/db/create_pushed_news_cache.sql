-- Push ids already shown (PushedNewsCache); pushed_id is column 0, rows come back in insert order.
CREATE TABLE IF NOT EXISTS pushed_news_cache (
    pushed_id TEXT
);
