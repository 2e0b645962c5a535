# Stand-in for the vendor's backend (which can't be had): sqlite storage, schema and start-up seed data.
import hashlib
import io
import json
import sqlite3
import struct
import threading
import time
import zipfile
import zlib

import aescbc

SCHEMA = """
CREATE TABLE IF NOT EXISTS users(
  id INTEGER PRIMARY KEY AUTOINCREMENT, account TEXT UNIQUE, password TEXT DEFAULT '', app_id INTEGER DEFAULT 0,
  tourist INTEGER DEFAULT 0, main_id INTEGER DEFAULT 0, gender TEXT DEFAULT '1', height TEXT DEFAULT '170',
  weight TEXT DEFAULT '60', birth INTEGER DEFAULT 631152000000, metric INTEGER DEFAULT 1, temp_unit INTEGER DEFAULT 1,
  head_url TEXT DEFAULT '', last_name TEXT DEFAULT '', relation TEXT DEFAULT '', progress INTEGER DEFAULT 0,
  verify INTEGER DEFAULT 0, country TEXT DEFAULT '', project_id INTEGER DEFAULT 0, mac_addr TEXT DEFAULT '',
  extra TEXT DEFAULT '{}', created INTEGER);
CREATE TABLE IF NOT EXISTS codes(email TEXT, kind TEXT, code TEXT, created INTEGER, PRIMARY KEY(email, kind));
CREATE TABLE IF NOT EXISTS mails(id INTEGER PRIMARY KEY AUTOINCREMENT, to_addr TEXT, kind TEXT, body TEXT, created INTEGER);
CREATE TABLE IF NOT EXISTS days(user_id INTEGER, date TEXT, project_id INTEGER, device_id INTEGER, steps INTEGER,
  distance INTEGER, calorie REAL, sport_time INTEGER, avg_hr INTEGER, max_hr INTEGER, min_hr INTEGER, mid_hr INTEGER,
  total_time INTEGER, start_time INTEGER, end_time INTEGER, deep INTEGER, light INTEGER, rem INTEGER, awake INTEGER,
  bedtime_status INTEGER, wakeup_status INTEGER, PRIMARY KEY(user_id, date));
CREATE TABLE IF NOT EXISTS games(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, project_id INTEGER,
  type INTEGER, score INTEGER, level INTEGER, duration INTEGER, start_time INTEGER);
CREATE TABLE IF NOT EXISTS records(id INTEGER PRIMARY KEY AUTOINCREMENT, kind TEXT, user_id INTEGER, body TEXT, created INTEGER);
CREATE TABLE IF NOT EXISTS files(path TEXT PRIMARY KEY, data BLOB, ctype TEXT, created INTEGER);
CREATE TABLE IF NOT EXISTS keys(token TEXT PRIMARY KEY, bucket TEXT, user_id INTEGER, start INTEGER, expire INTEGER);
CREATE TABLE IF NOT EXISTS devices(project_id INTEGER PRIMARY KEY, sdk_id INTEGER, scn_id INTEGER, ui_id INTEGER,
  scn_type INTEGER, width INTEGER, height INTEGER, fs INTEGER, fs2 INTEGER, fs3 INTEGER);
CREATE TABLE IF NOT EXISTS bles(name TEXT PRIMARY KEY, sdk_id INTEGER, project_id INTEGER);
CREATE TABLE IF NOT EXISTS firmware(id INTEGER PRIMARY KEY AUTOINCREMENT, project_id INTEGER, ui_ver TEXT,
  firm_ver TEXT, type INTEGER, path TEXT, md5 TEXT, detail TEXT);
CREATE TABLE IF NOT EXISTS dial_class(id INTEGER PRIMARY KEY, project_id INTEGER, classify_type INTEGER, title TEXT,
  content TEXT, description TEXT);
CREATE TABLE IF NOT EXISTS dials(id INTEGER PRIMARY KEY, project_id INTEGER, classify_id INTEGER, name TEXT, pic TEXT,
  price REAL, sale_price REAL, keys_type INTEGER, tag_type INTEGER, tag_value TEXT, created INTEGER);
CREATE TABLE IF NOT EXISTS dial_items(id INTEGER PRIMARY KEY, style_id INTEGER, name TEXT, pic TEXT, bin TEXT,
  bin_md5 TEXT, bin_size INTEGER);
CREATE TABLE IF NOT EXISTS likes(user_id INTEGER, project_id INTEGER, style_id INTEGER, created INTEGER,
  PRIMARY KEY(user_id, project_id, style_id));
CREATE TABLE IF NOT EXISTS history(id INTEGER PRIMARY KEY AUTOINCREMENT, user_id INTEGER, mac TEXT, bluetooth_id INTEGER,
  classify_id INTEGER, style_id INTEGER, item_id INTEGER, device_name TEXT, created INTEGER);
CREATE TABLE IF NOT EXISTS purchases(user_id INTEGER, item_id INTEGER, type INTEGER, classify_id INTEGER, created INTEGER,
  PRIMARY KEY(user_id, item_id));
CREATE TABLE IF NOT EXISTS game_list(id INTEGER PRIMARY KEY, project_id INTEGER, name TEXT, logo TEXT, description TEXT,
  downloads INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS game_skins(id INTEGER PRIMARY KEY, game_id INTEGER, bin_id INTEGER, path TEXT, md5 TEXT,
  pic TEXT, downloads INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS skins(id INTEGER PRIMARY KEY, names TEXT, projects TEXT, path TEXT, md5 TEXT);
CREATE TABLE IF NOT EXISTS skin_fix(id INTEGER PRIMARY KEY, skin_id INTEGER, name TEXT, path TEXT, md5 TEXT,
  area_on TEXT, area_off TEXT);
CREATE TABLE IF NOT EXISTS diy(project_id INTEGER PRIMARY KEY, path TEXT, md5 TEXT, screen_id INTEGER, sdk_id INTEGER,
  type INTEGER, ui_id INTEGER, fonts TEXT);
CREATE TABLE IF NOT EXISTS ai_dials(id INTEGER PRIMARY KEY, name TEXT, chip_id INTEGER, screen_id INTEGER, sdk_id INTEGER,
  bin TEXT, bin_md5 TEXT, zip TEXT, zip_md5 TEXT, data TEXT, created INTEGER);
CREATE TABLE IF NOT EXISTS settings(key TEXT PRIMARY KEY, value TEXT);
CREATE TABLE IF NOT EXISTS pk_state(user_id INTEGER PRIMARY KEY, keys INTEGER DEFAULT 0, boxes INTEGER DEFAULT 0,
  likes INTEGER DEFAULT 0, wins INTEGER DEFAULT 0, count INTEGER DEFAULT 0, score INTEGER DEFAULT 0, updated INTEGER);
CREATE TABLE IF NOT EXISTS pks(id INTEGER PRIMARY KEY AUTOINCREMENT, game_type INTEGER, pk_type INTEGER, status INTEGER,
  start_time INTEGER, date TEXT, robot_level INTEGER DEFAULT 0, ended INTEGER DEFAULT 0,
  settled INTEGER DEFAULT 0);
CREATE TABLE IF NOT EXISTS pk_members(pk_id INTEGER, user_id INTEGER, seen INTEGER DEFAULT 0, PRIMARY KEY(pk_id, user_id));
"""


def now_ms():
    return int(time.time() * 1000)


def md5(b):
    return hashlib.md5(b).hexdigest()


def png(w, h, rgb):
    """A tiny solid-colour PNG, so picture URLs return a real image."""
    raw = b"".join(b"\x00" + bytes(rgb) * w for _ in range(h))

    def chunk(t, d):
        return struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d) & 0xFFFFFFFF)
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def zip_bytes(entries):
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, "w", zipfile.ZIP_DEFLATED) as z:
        for name, data in entries.items():
            z.writestr(name, data)
    return buf.getvalue()


class Store:
    """One sqlite connection shared by the handler threads, guarded by a lock."""

    def __init__(self, path, key):
        self.key = key
        self.lock = threading.RLock()
        self.db = sqlite3.connect(path, check_same_thread=False)
        self.db.row_factory = sqlite3.Row
        self.db.executescript(SCHEMA)
        if not self.one("SELECT 1 FROM devices LIMIT 1"):
            self.seed()

    def q(self, sql, *args):
        with self.lock:
            return [dict(r) for r in self.db.execute(sql, args).fetchall()]

    def one(self, sql, *args):
        rows = self.q(sql, *args)
        return rows[0] if rows else None

    def x(self, sql, *args):
        with self.lock:
            cur = self.db.execute(sql, args)
            self.db.commit()
            return cur.lastrowid

    def put_file(self, path, data, ctype="application/octet-stream"):
        self.x("INSERT OR REPLACE INTO files(path,data,ctype,created) VALUES(?,?,?,?)", path, data, ctype, now_ms())

    def put_encrypted(self, path, plain):
        """Stores AES(key) of plain, as the app expects for dial/skin/DIY files; returns md5 of the plain bytes."""
        self.put_file(path, aescbc.encrypt(self.key, plain))
        return md5(plain)

    def setting(self, key, default=None):
        row = self.one("SELECT value FROM settings WHERE key=?", key)
        return json.loads(row["value"]) if row else default

    def seed(self):
        """Catalogue the app reads: device models, watch faces, games, skins, firmware and config lists."""
        t = now_ms()
        all_bits = 0xFFFFFFFF
        for pid, sdk, scn, ui, w, h in ((1001, 4, 1, 1, 240, 280), (1002, 4, 2, 2, 360, 360)):
            self.x("INSERT INTO devices VALUES(?,?,?,?,?,?,?,?,?,?)", pid, sdk, scn, ui, 2 if w != h else 1, w, h,
                   all_bits, all_bits, all_bits)
        for name, pid in (("HitFit", 1001), ("HF-W1", 1001), ("HF-R2", 1002)):
            self.x("INSERT INTO bles VALUES(?,?,?)", name, 4, pid)
        for pid in (1001, 1002):
            fw = bytes((i * 7 + pid) & 0xFF for i in range(4096))
            self.put_file(f"firmware/{pid}/fw_120.bin", fw)
            self.x("INSERT INTO firmware(project_id,ui_ver,firm_ver,type,path,md5,detail) VALUES(?,?,?,?,?,?,?)",
                   pid, "", "120", 1, f"firmware/{pid}/fw_120.bin", md5(fw), "Stability improvements.")
        classes = [(1, "Popular", "Most installed"), (2, "Sport", "Faces for workouts"), (3, "Premium", "Paid faces")]
        style = item = 0
        for pid in (1001, 1002):
            for cid, title, desc in classes:
                ccid = pid * 10 + cid
                self.x("INSERT INTO dial_class VALUES(?,?,?,?,?,?)", ccid, pid, 1, title, title, desc)
                for n in range(2):
                    style += 1
                    paid = cid == 3
                    keys = 1 if (cid == 2 and n == 1) else 0
                    pic = f"dial/{pid}/{style}.png"
                    self.put_file(pic, png(24, 28, (40 * cid, 30 * n + 60, 200)), "image/png")
                    self.x("INSERT INTO dials VALUES(?,?,?,?,?,?,?,?,?,?,?)", style, pid, ccid, f"{title} {n + 1}", pic,
                           4.99 if paid else (3 if keys else 0), 2.99 if paid else 0, keys, 1 if paid else 0,
                           "HOT" if n == 0 else "", t - style * 1000)
                    for v in range(2):
                        item += 1
                        plain = f"DIALBIN:{pid}:{style}:{item}:".encode() + bytes(range(256)) * 4
                        binp = f"dial/{pid}/{style}_{item}.bin"
                        m = self.put_encrypted(binp, plain)
                        self.x("INSERT INTO dial_items VALUES(?,?,?,?,?,?,?)", item, style, f"Variant {v + 1}", pic,
                               binp, m, len(plain))
            dz = zip_bytes({"diy/config.json": json.dumps({"projectId": pid}), "diy/bg.png": png(8, 8, (0, 0, 0))})
            fonts = [{"path": "font1/", "pic": "font1.png",
                      "pos": [{"pos": 1, "path": "pos1/", "colors": [{"pic": "c1.png", "bin": "c1.bin", "color": "#FFFFFF"}]}]}]
            self.put_file(f"diy2/{pid}/font1.png", png(8, 8, (255, 255, 255)), "image/png")
            self.put_file(f"diy2/{pid}/font1/pos1/c1.png", png(8, 8, (255, 255, 255)), "image/png")
            self.put_encrypted(f"diy2/{pid}/font1/pos1/c1.bin", b"DIYBIN" + bytes(512))
            self.x("INSERT INTO diy VALUES(?,?,?,?,?,?,?,?)", pid, f"diy/{pid}.zip",
                   self.put_encrypted(f"diy/{pid}.zip", dz), 1, 4, 1, 1, json.dumps(fonts))
        ai = zip_bytes({"ai/layer.png": png(8, 8, (10, 200, 10))})
        self.x("INSERT INTO ai_dials VALUES(?,?,?,?,?,?,?,?,?,?,?)", 1, "Aurora", 1, 1, 4, "ai/1.bin",
               self.put_encrypted("ai/1.bin", b"AIBIN" + bytes(300)), "ai/1.zip", self.put_encrypted("ai/1.zip", ai),
               "%5B%7B%22layer%22%3A1%7D%5D", t)
        for gid, name in ((1, "Snake"), (2, "Tetris")):
            self.put_file(f"game/{gid}.png", png(16, 16, (gid * 90, 120, 40)), "image/png")
            self.x("INSERT INTO game_list(id,project_id,name,logo,description) VALUES(?,?,?,?,?)", gid, 0, name,
                   f"game/{gid}.png", f"{name} on the watch")
            m = self.put_encrypted(f"game/skin_{gid}.bin", f"SKIN:{gid}".encode() + bytes(1024))
            self.x("INSERT INTO game_skins(id,game_id,bin_id,path,md5,pic) VALUES(?,?,?,?,?,?)", gid, gid, 100 + gid,
                   f"game/skin_{gid}.bin", m, f"game/{gid}.png")
        sz = zip_bytes({"theme/skin.json": json.dumps({"global": {"name": "Night"}, "stylePreview": "bg.png"}),
                        "theme/bg.png": png(4, 4, (16, 24, 32))})
        self.x("INSERT INTO skins VALUES(?,?,?,?,?)", 1, json.dumps({"en": "Night", "zh": "夜"}), "1001,1002",
               "skin/1.zip", self.put_encrypted("skin/1.zip", sz))
        fz = zip_bytes({"fix/config.json": json.dumps({"skinId": 1})})
        self.x("INSERT INTO skin_fix VALUES(?,?,?,?,?,?,?)", 1, 1, "Night fix 1", "skin/fix_1.zip",
               self.put_encrypted("skin/fix_1.zip", fz), "", "")
        for k, v in (("log_config", [{"id": 1, "key": "sdk", "level": 1, "userList": "[]"}]),
                     ("back_protect", [{"appId": 7, "faqId": 1, "matching": "xiaomi", "name": "Xiaomi"},
                                       {"appId": 7, "faqId": 2, "matching": "samsung", "name": "Samsung"}]),
                     ("ads", []), ("splash_ads", []),
                     ("app", {"n": "HitFit Pro", "minVerAndroid": "1.0.0", "latestVerAndroid": "1.0.0",
                              "minVerIos": "1.0.0", "latestVerIos": "1.0.0", "privacyTime": 0}),
                     ("battery", {"config": 1})):
            self.x("INSERT INTO settings VALUES(?,?)", k, json.dumps(v))
