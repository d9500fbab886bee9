-- Feed categories per language (CategoryCache); columns in the order readCategory reads them.
CREATE TABLE IF NOT EXISTS categories (
    id TEXT,
    title TEXT,
    bg_color TEXT,
    icon TEXT,
    lang TEXT,
    _order INTEGER,
    tags TEXT,
    PRIMARY KEY (id, lang)
);
