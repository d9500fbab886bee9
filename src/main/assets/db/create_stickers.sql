-- Editor stickers per language (StickerCache); columns in the order readSticker reads them.
CREATE TABLE IF NOT EXISTS stickers (
    id TEXT,
    url TEXT,
    width INTEGER,
    height INTEGER,
    _order INTEGER,
    lang TEXT,
    PRIMARY KEY (id, lang)
);
