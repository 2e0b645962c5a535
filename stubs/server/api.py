# Stand-in for the vendor's backend (which can't be had): the API paths of app/config2/ApiService.java.
# Each handler takes a Ctx and returns the envelope's data (or raises ApiError). Paths carry no leading slash.
import datetime as dt
import hashlib
import json
import math
import secrets
import time

from store import now_ms

ROUTES = {}
NO_AUTH = {"user/resetPasswd"}  # opened from a mail in a browser, without the app's headers


class ApiError(Exception):
    def __init__(self, code, msg="", data=None):
        super().__init__(msg)
        self.code, self.msg, self.data = code, msg, data


# Codes the app acts on (survey 1.3); FAIL is a plain refusal the app only shows as an error.
WRONG_CODE, NO_ACCOUNT_RESET, EXISTS, NO_ACCOUNT, BAD_PASSWORD, ALREADY_VERIFIED, FAIL = 1007, 1008, 2000, 2002, 2003, 2007, 1


def route(method, *paths):
    def deco(fn):
        for p in paths:
            ROUTES[(method, p)] = fn
        return fn
    return deco


def num(v, default=0, kind=int):
    try:
        return kind(v)
    except (TypeError, ValueError):
        try:
            return kind(float(v))
        except (TypeError, ValueError):
            return default


def today():
    return dt.date.today().isoformat()


def norm_date(s):
    """Dates arrive as yyyy-MM-dd (uploads) or whatever the caller formats (ranks): accept ms, s, yyyyMMdd."""
    s = str(s or "").strip()
    if not s:
        return today()
    if s.isdigit() and len(s) > 8:
        v = int(s)
        return dt.date.fromtimestamp(v / 1000 if v > 10 ** 11 else v).isoformat()
    for fmt in ("%Y-%m-%d", "%Y%m%d", "%Y/%m/%d", "%Y-%m-%d %H:%M:%S"):
        try:
            return dt.datetime.strptime(s, fmt).date().isoformat()
        except ValueError:
            pass
    raise ApiError(FAIL, "bad date")


def date_ms(d):
    return int(dt.datetime.strptime(d, "%Y-%m-%d").timestamp() * 1000)


# ---------------------------------------------------------------------------------------------- users

def user_json(c, u, with_days=False):
    d = {"id": u["id"], "account": u["account"], "password": u["password"], "gender": u["gender"],
         "height": u["height"], "weight": u["weight"], "birth": u["birth"], "metric": u["metric"],
         "tempUnit": u["temp_unit"], "headUrl": u["head_url"], "lastName": u["last_name"], "relation": u["relation"],
         "progress": u["progress"], "verify": u["verify"], "country": u["country"], "mainId": u["main_id"],
         "projectId": u["project_id"], "macAddr": u["mac_addr"]}
    for k, v in json.loads(u["extra"] or "{}").items():
        d.setdefault(k, v)
    if with_days:
        d["dayDataList"] = [{"date": date_ms(r["date"]), "steps": r["steps"], "calorie": r["calorie"],
                             "distance": r["distance"], "sportTime": r["sport_time"], "startTime": r["start_time"] or 0,
                             "endTime": r["end_time"] or 0, "totalTime": r["total_time"] or 0,
                             "deepSleepTime": r["deep"] or 0, "lightSleepTime": r["light"] or 0,
                             "awakeSleepTime": r["awake"] or 0}
                            for r in c.s.q("SELECT * FROM days WHERE user_id=? ORDER BY date", u["id"])]
    return d


def get_user(c, uid):
    u = c.s.one("SELECT * FROM users WHERE id=?", num(uid))
    if not u:
        raise ApiError(NO_ACCOUNT, "account does not exist")
    return u


def owned_user(c, uid):
    """A user the acting user (userId header) may read or change: itself or one of its family members."""
    u = get_user(c, uid)
    if c.uid and (u["id"] == c.uid or u["main_id"] == c.uid):
        return u
    raise ApiError(NO_ACCOUNT, "account does not exist")


def parse_birth(v):
    if isinstance(v, (int, float)) or (isinstance(v, str) and v.isdigit() and len(v) > 8):
        return int(v)
    try:
        return date_ms(norm_date(v))
    except ApiError:
        return None


COLS = {"account": "account", "password": "password", "gender": "gender", "height": "height", "weight": "weight",
        "metric": "metric", "tempUnit": "temp_unit", "headUrl": "head_url", "lastName": "last_name",
        "relation": "relation", "progress": "progress", "country": "country", "projectId": "project_id",
        "macAddr": "mac_addr", "mainId": "main_id"}
INT_COLS = {"metric", "temp_unit", "progress", "project_id", "main_id"}
IGNORED = {"id", "appId", "phoneName", "phoneSystem", "appVer", "App_name", "lang"}


def apply_profile(c, uid, body):
    """Writes the profile keys of a user/set or familyAdd body; unknown keys (goals, privacy...) go to extra."""
    u = get_user(c, uid)
    extra = json.loads(u["extra"] or "{}")
    for k, v in body.items():
        if k in IGNORED:
            continue
        if k == "birth":
            b = parse_birth(v)
            if b is not None:
                c.s.x("UPDATE users SET birth=? WHERE id=?", b, uid)
        elif k in COLS:
            col = COLS[k]
            if col == "account":
                other = c.s.one("SELECT id FROM users WHERE account=?", str(v))
                if other and other["id"] != uid:
                    raise ApiError(EXISTS, "account already exists")
                if str(v) != u["account"]:  # a changed email must be verified again
                    c.s.x("UPDATE users SET verify=0 WHERE id=?", uid)
            if col in INT_COLS:
                v = num(v)
            elif col in ("height", "weight", "gender"):
                v = ("%g" % num(v, 0, float)) if col != "gender" else str(v)
            c.s.x(f"UPDATE users SET {col}=? WHERE id=?", v if v is not None else "", uid)
        else:
            extra[k] = v
    c.s.x("UPDATE users SET extra=? WHERE id=?", json.dumps(extra), uid)


def new_user(c, account, password="", tourist=0, main_id=0):
    b = c.body
    return c.s.x("INSERT INTO users(account,password,app_id,tourist,main_id,created,extra) VALUES(?,?,?,?,?,?,?)",
                 account, password, num(b.get("appId", c.headers.get("appid"))), tourist, main_id, now_ms(),
                 json.dumps({k: b[k] for k in ("lang", "phoneName", "phoneSystem", "appVer") if k in b}))


@route("POST", "user/exist")
def user_exist(c):
    return c.s.one("SELECT 1 FROM users WHERE account=?", str(c.body.get("account", ""))) is not None


@route("POST", "user/register")
def user_register(c):
    acc, pw = str(c.body.get("account", "")).strip(), str(c.body.get("password", ""))
    if not acc or not pw:
        raise ApiError(FAIL, "account and password required")
    if c.s.one("SELECT 1 FROM users WHERE account=?", acc):
        raise ApiError(EXISTS, "account already exists")
    return user_json(c, get_user(c, new_user(c, acc, pw)), True)


@route("POST", "user/registerTourist")
def user_register_tourist(c):
    uid = new_user(c, "tourist:pending", "", tourist=1)
    c.s.x("UPDATE users SET account=? WHERE id=?", f"tourist:{uid}", uid)
    return user_json(c, get_user(c, uid), True)


@route("POST", "user/login/passwd")
def user_login(c):
    u = c.s.one("SELECT * FROM users WHERE account=?", str(c.body.get("account", "")))
    if not u:
        raise ApiError(NO_ACCOUNT, "account does not exist")
    if u["password"] != str(c.body.get("password", "")):
        raise ApiError(BAD_PASSWORD, "wrong password")
    return user_json(c, u, True)


@route("GET", "user/get")
def user_get(c):
    return user_json(c, owned_user(c, c.q.get("id")))


@route("POST", "user/set")
def user_set(c):
    u = owned_user(c, c.body.get("id", c.uid))
    apply_profile(c, u["id"], c.body)
    return None


def send_code(c, email, kind):
    code = "".join(secrets.choice("0123456789") for _ in range(4))
    c.s.x("INSERT OR REPLACE INTO codes VALUES(?,?,?,?)", email, kind, code, now_ms())
    c.s.x("INSERT INTO mails(to_addr,kind,body,created) VALUES(?,?,?,?)", email, kind, code, now_ms())
    c.log(f"mail to {email}: {kind} code {code}")


@route("POST", "user/sendVerify")
def user_send_verify(c):
    email = str(c.body.get("email", "")).strip()
    if not email:
        raise ApiError(FAIL, "email required")
    u = c.s.one("SELECT verify FROM users WHERE account=?", email)
    if u and u["verify"]:
        raise ApiError(ALREADY_VERIFIED, "email already verified")
    send_code(c, email, "verify")


@route("POST", "user2/sendCode")
def user_send_code(c):
    email = str(c.body.get("email", "")).strip()
    if not email:
        raise ApiError(FAIL, "email required")
    if c.s.one("SELECT 1 FROM users WHERE account=?", email):
        raise ApiError(EXISTS, "account already exists")
    send_code(c, email, "signup")


@route("GET", "user/verify")
def user_verify(c):
    acc, code = c.q.get("account", ""), c.q.get("code", "")
    row = c.s.one("SELECT code FROM codes WHERE email=? AND kind IN ('verify','signup') AND code=?", acc, code)
    if not row or not code:
        raise ApiError(WRONG_CODE, "wrong verification code")
    c.s.x("DELETE FROM codes WHERE email=? AND code=?", acc, code)
    c.s.x("UPDATE users SET verify=1 WHERE account=?", acc)


@route("POST", "user/sendResetPasswd")
def user_send_reset(c):
    email = str(c.body.get("email", "")).strip()
    if not c.s.one("SELECT 1 FROM users WHERE account=?", email):
        raise ApiError(NO_ACCOUNT_RESET, "account not found")
    token = secrets.token_hex(8)
    c.s.x("INSERT OR REPLACE INTO codes VALUES(?,?,?,?)", email, "reset", token, now_ms())
    link = f"{c.base}/user/resetPasswd?account={email}&token={token}&password="
    c.s.x("INSERT INTO mails(to_addr,kind,body,created) VALUES(?,?,?,?)", email, "reset", link, now_ms())
    c.log(f"mail to {email}: reset link {link}")


@route("GET", "user/resetPasswd")
def user_reset(c):
    """The page the reset mail links to (a browser, not the app): sets md5(password) if the token matches."""
    acc, tok, pw = c.q.get("account", ""), c.q.get("token", ""), c.q.get("password", "")
    if not tok or not pw or not c.s.one("SELECT 1 FROM codes WHERE email=? AND kind='reset' AND code=?", acc, tok):
        raise ApiError(WRONG_CODE, "invalid reset link")
    c.s.x("UPDATE users SET password=? WHERE account=?", hashlib.md5(pw.encode()).hexdigest(), acc)
    c.s.x("DELETE FROM codes WHERE email=? AND kind='reset'", acc)


@route("GET", "user/transfer")
def user_transfer(c):
    # Moves an account from the old platform. There is no old platform behind this stand-in, so an account
    # is either already here (2000) or unknown (2002).
    if c.s.one("SELECT 1 FROM users WHERE account=?", c.q.get("account", "")):
        raise ApiError(EXISTS, "account already exists")
    raise ApiError(NO_ACCOUNT, "account does not exist")


@route("POST", "user/familyAdd")
def family_add(c):
    b = c.body
    if b.get("id"):
        u = owned_user(c, b["id"])
        if u["main_id"] == 0:
            raise ApiError(FAIL, "not a family member")
        uid = u["id"]
    else:
        main = owned_user(c, b.get("mainId", c.uid))
        if main["main_id"]:
            raise ApiError(FAIL, "a family member cannot own members")
        uid = new_user(c, f"{main['id']}:pending", main_id=main["id"])
        c.s.x("UPDATE users SET account=?, verify=1 WHERE id=?", f"{main['id']}:{uid}", uid)
    apply_profile(c, uid, {k: v for k, v in b.items() if k not in ("mainId", "account", "password")})
    return user_json(c, get_user(c, uid))


@route("GET", "user/familyDel")
def family_del(c):
    u = owned_user(c, c.q.get("id"))
    ids = [u["id"]] + [r["id"] for r in c.s.q("SELECT id FROM users WHERE main_id=?", u["id"])]
    for i in ids:  # deleting oneself deletes the account, its members and all their data
        for t, col in (("days", "user_id"), ("games", "user_id"), ("likes", "user_id"), ("history", "user_id"),
                       ("purchases", "user_id"), ("pk_state", "user_id"), ("users", "id")):
            c.s.x(f"DELETE FROM {t} WHERE {col}=?", i)


@route("GET", "user/familyList")
def family_list(c):
    owner = owned_user(c, c.q.get("id", c.uid))
    return [user_json(c, u) for u in c.s.q("SELECT * FROM users WHERE main_id=? ORDER BY id", owner["id"])]


# ---------------------------------------------------------------------------------------------- data

def data_owner(c, uid):
    uid = num(uid)
    if uid and uid != c.uid:
        u = c.s.one("SELECT main_id FROM users WHERE id=?", uid)
        if u and u["main_id"] == c.uid:
            return uid
    return c.uid


@route("POST", "data/day/set")
def day_set(c):
    if not c.uid or not isinstance(c.body, list):
        raise ApiError(FAIL, "login and a list body required")
    out = []
    for d in c.body:
        g = d.get
        uid, date = data_owner(c, g("userId")), norm_date(g("date"))
        c.s.x("INSERT OR REPLACE INTO days VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", uid, date,
              num(g("projectId")), num(g("deviceId")), num(g("steps")), num(g("distance")), num(g("calorie"), 0, float),
              num(g("sportTime")), num(g("avgHeartrate")), num(g("maxHeartrate")), num(g("minHeartrate")),
              num(g("midHeartrate")), g("totalTime"), g("startTime"), g("endTime"), g("deepSleepTime"),
              g("lightSleepTime"), g("remSleepTime"), g("awakeSleepTime"), g("bedtimeStatus"), g("wakeUpStatus"))
        out.append(dict(d, userId=uid, date=date))
    return out


@route("POST", "data/uploadGameDetail")
def game_upload(c):
    if not c.uid or not isinstance(c.body, list):
        raise ApiError(FAIL, "login and a list body required")
    for d in c.body:
        st = num(d.get("startTime"))
        c.s.x("INSERT INTO games(user_id,project_id,type,score,level,duration,start_time) VALUES(?,?,?,?,?,?,?)",
              data_owner(c, d.get("userId")), num(d.get("projectId")), num(d.get("type")), num(d.get("score")),
              num(d.get("level")), num(d.get("duration")), st * 1000 if 0 < st < 10 ** 11 else (st or now_ms()))
    return len(c.body)


@route("POST", "data/add")
def data_add(c):
    rid = c.s.x("INSERT INTO records(kind,user_id,body,created) VALUES(?,?,?,?)", "log", c.uid, json.dumps(c.body),
                now_ms())
    return {"id": rid}


@route("GET", "data/del")
def data_del(c):
    t = num(c.q.get("type"))
    if t not in (1, 2) or not c.uid:
        raise ApiError(FAIL, "type must be 1 or 2")
    c.s.x("DELETE FROM days WHERE user_id=?" if t == 1 else "DELETE FROM games WHERE user_id=?", c.uid)


@route("GET", "data/headFlush")
def head_flush(c):
    get_user(c, c.uid)  # ranks read headUrl live from the user row, so there is nothing cached to refresh


# ---------------------------------------------------------------------------------------------- ranks

def rank_item(c, r, value):
    return {"userId": r["id"], "account": r["account"], "lastName": r["last_name"], "headUrl": r["head_url"],
            "gender": r["gender"], "value": value, "likes": (c.s.one("SELECT likes FROM pk_state WHERE user_id=?",
                                                                      r["id"]) or {"likes": 0})["likes"]}


def ranked(c, rows, key="v"):
    c.extra["time"] = now_ms()
    return [rank_item(c, r, r[key]) for r in rows]


@route("GET", "rank/get", "rank/getLocal")
def rank_daily(c):
    col = {1: "d.steps", 2: "d.distance", 3: "d.calorie"}.get(num(c.q.get("type"), 1))
    if not col:
        raise ApiError(FAIL, "type must be 1, 2 or 3")
    sql = f"SELECT u.*, {col} AS v FROM days d JOIN users u ON u.id=d.user_id WHERE d.date=?"
    args = [norm_date(c.q.get("date"))]
    if c.path == "rank/getLocal":
        sql += " AND u.country=?"
        args.append(c.q.get("country", ""))
    return ranked(c, c.s.q(sql + " ORDER BY v DESC, u.id LIMIT 100", *args))


@route("GET", "GameRank/get", "GameRank/getWeek", "GameRank/getLocal", "GameRank/getWeekLocal")
def rank_game(c):
    sql = "SELECT u.*, MAX(g.score) AS v FROM games g JOIN users u ON u.id=g.user_id WHERE g.type=?"
    args = [num(c.q.get("type"))]
    if "Week" in c.path:
        monday = dt.date.today() - dt.timedelta(days=dt.date.today().weekday())
        sql += " AND g.start_time>=?"
        args.append(date_ms(monday.isoformat()))
    if "Local" in c.path:
        sql += " AND u.country=?"
        args.append(c.q.get("country", ""))
    return ranked(c, c.s.q(sql + " GROUP BY u.id ORDER BY v DESC, u.id LIMIT 100", *args))


@route("GET", "game/getRankList")
def game_rank_list(c):
    pid = num(c.q.get("projectId"))
    return [{"id": g["id"], "logoUrl": c.file_url(g["logo"]), "name": g["name"]}
            for g in c.s.q("SELECT * FROM game_list WHERE project_id IN (0, ?) ORDER BY id", pid)]


@route("GET", "game/getGameTotal")
def game_total(c):
    out = []
    for g in c.s.q("SELECT * FROM game_list WHERE project_id IN (0, ?) ORDER BY id", num(c.q.get("projectId"))):
        skins = [{"id": k["id"], "gameId": g["id"], "binId": k["bin_id"], "binUrl": c.file_url(k["path"]),
                  "binMd5": k["md5"], "skinPic": c.file_url(k["pic"])}
                 for k in c.s.q("SELECT * FROM game_skins WHERE game_id=? ORDER BY id", g["id"])]
        out.append({"gameId": g["id"], "gameName": g["name"], "gamePic": c.file_url(g["logo"]),
                    "picUrl": c.file_url(g["logo"]), "description": g["description"], "downloadData": g["downloads"],
                    "gameSkins": skins})
    return out


@route("GET", "game/count")
def game_count(c):
    sid = num(c.q.get("gameId"))  # callers pass the skin id
    skin = c.s.one("SELECT game_id FROM game_skins WHERE id=?", sid)
    if not skin:
        raise ApiError(FAIL, "unknown skin")
    c.s.x("UPDATE game_skins SET downloads=downloads+1 WHERE id=?", sid)
    c.s.x("UPDATE game_list SET downloads=downloads+1 WHERE id=?", skin["game_id"])


@route("GET", "analysis/sleep")
def sleep_rank(c):
    """Share (percent) of stored nights the caller beats: more deep sleep, and an earlier wake-up (end time)."""
    deep, wake = num(c.q.get("deepSleep")), num(c.q.get("wakeUp"))
    rows = c.s.q("SELECT deep, end_time FROM days WHERE total_time>0 AND user_id<>?", c.uid)
    if not rows:
        return {"deepSleep": 0, "wakeUp": 0}
    return {"deepSleep": round(100 * sum((r["deep"] or 0) < deep for r in rows) / len(rows)),
            "wakeUp": round(100 * sum((r["end_time"] or 0) > wake for r in rows) / len(rows))}


# ---------------------------------------------------------------------------------------------- watch faces

def dial_brief(d):
    return {"id": d["id"], "name": d["name"], "pic": d["pic"], "price": d["price"], "salePrice": d["sale_price"],
            "saleStart": 0, "saleEnd": 0, "saleStatus": 1 if d["sale_price"] else 0, "tag": d["tag_value"],
            "tagType": d["tag_type"], "tagValue": d["tag_value"], "tagStart": 0, "tagEnd": 0,
            "tagStatus": 1 if d["tag_value"] else 0, "keysType": d["keys_type"], "classifyId": d["classify_id"]}


def paid(c, style):
    return style["price"] == 0 and style["keys_type"] == 0 or c.s.one(
        "SELECT 1 FROM purchases WHERE user_id=? AND item_id=?", c.uid, style["id"]) is not None


@route("GET", "watchface/getMain3")
def dial_main(c):
    pid = num(c.q.get("projectId"))
    classes = []
    for k in c.s.q("SELECT * FROM dial_class WHERE project_id=? ORDER BY id", pid):
        styles = c.s.q("SELECT * FROM dials WHERE classify_id=? ORDER BY id", k["id"])
        classes.append({"id": k["id"], "classifyId": k["id"], "classifyType": k["classify_type"], "title": k["title"],
                        "content": k["content"], "description": k["description"],
                        "styleBriefs": [dial_brief(d) for d in styles]})
    tags = sorted({d["tag_value"] for d in c.s.q("SELECT tag_value FROM dials WHERE project_id=?", pid)} - {""})
    return {"baseUrl": c.file_url(""), "diyType": 1 if c.s.one("SELECT 1 FROM diy WHERE project_id=?", pid) else 0,
            "watchBasePic": {"picture": [], "point": []}, "classifies": classes,
            "tagBriefs": [{"tagLibId": i + 1, "tagName": t, "tagType": 1,
                           "classifyId": [r["classify_id"] for r in c.s.q(
                               "SELECT DISTINCT classify_id FROM dials WHERE project_id=? AND tag_value=?", pid, t)]}
                          for i, t in enumerate(tags)]}


def item_json(c, i, style_id):
    cnt = c.s.one("SELECT COUNT(*) AS n FROM history WHERE item_id=?", i["id"])["n"]
    return {"id": i["id"], "styleId": style_id, "name": i["name"], "pic": i["pic"], "bin": i["bin"],
            "binMd5": i["bin_md5"], "binSize": i["bin_size"], "count": cnt}


@route("GET", "watchface/getNewWatchface")
def dial_new(c):
    out = []
    for d in c.s.q("SELECT * FROM dials WHERE project_id=? ORDER BY created DESC LIMIT 6", num(c.q.get("projectId"))):
        first = c.s.one("SELECT * FROM dial_items WHERE style_id=? ORDER BY id", d["id"])
        out.append(dict(item_json(c, first, d["id"]) if first else {}, id=d["id"], styleId=d["id"], pic=d["pic"],
                        name=d["name"]))
    return out


def get_style(c, sid, pid=None):
    d = c.s.one("SELECT * FROM dials WHERE id=?" + (" AND project_id=?" if pid else ""), *([sid, pid] if pid else [sid]))
    if not d:
        raise ApiError(FAIL, "watch face not found")
    return d


@route("GET", "watchface/getItem")
def dial_item(c):
    d = get_style(c, num(c.q.get("styleId")), num(c.q.get("projectId")))
    own = paid(c, d)
    like = c.s.one("SELECT 1 FROM likes WHERE user_id=? AND style_id=?", c.uid, d["id"]) is not None
    items = [item_json(c, i, d["id"]) for i in c.s.q("SELECT * FROM dial_items WHERE style_id=? ORDER BY id", d["id"])]
    if not own:  # a locked face shows its pictures, but not where to download it
        items = [dict(i, bin="", binMd5="") for i in items]
    return {"srcStyleId": d["id"], "name": d["name"], "price": d["price"], "own": own, "like": like, "items": items}


@route("GET", "watchface/getAiWatchface")
def dial_ai(c):
    rows = c.s.q("SELECT * FROM ai_dials WHERE (chip_id=? OR ?=0) AND (screen_id=? OR ?=0) ORDER BY id",
                 *(2 * [num(c.q.get("chipId"))] + 2 * [num(c.q.get("screenId"))]))
    return [{"id": r["id"], "name": r["name"], "binUrl": c.file_url(r["bin"]), "binMd5": r["bin_md5"],
             "zipUrl": c.file_url(r["zip"]), "zipMd5": r["zip_md5"], "chipId": r["chip_id"], "screenId": r["screen_id"],
             "sdkId": r["sdk_id"], "data": r["data"], "createTime": r["created"], "updateTime": r["created"],
             "delStatus": 0} for r in rows]


@route("POST", "watchface/addHistory")
def dial_add_history(c):
    b = c.body
    item = c.s.one("SELECT * FROM dial_items WHERE id=?", num(b.get("id")))
    sid = num(b.get("styleId")) or (item or {}).get("style_id", 0)
    hid = c.s.x("INSERT INTO history(user_id,mac,bluetooth_id,classify_id,style_id,item_id,device_name,created) "
                "VALUES(?,?,?,?,?,?,?,?)", c.uid, str(b.get("macAddr", "")), num(b.get("bluetoothId")),
                num(b.get("classifyId")), sid, num(b.get("id")), str(b.get("deviceName", "")), now_ms())
    return {"id": hid}


@route("GET", "watchface/getHistoryList")
def dial_history(c):
    out = []
    for h in c.s.q("SELECT * FROM history WHERE user_id=? AND mac=? ORDER BY id DESC", c.uid, c.q.get("macAddr", "")):
        i = c.s.one("SELECT * FROM dial_items WHERE id=?", h["item_id"]) or {}
        d = c.s.one("SELECT * FROM dials WHERE id=?", h["style_id"]) or {}
        if d and d["project_id"] != num(c.q.get("projectId")):
            continue
        out.append({"history": h["id"], "bluetoothId": h["bluetooth_id"], "classifyId": h["classify_id"],
                    "styleId": h["style_id"], "count": c.s.one("SELECT COUNT(*) n FROM history WHERE item_id=?",
                                                               h["item_id"])["n"],
                    "picUrl": i.get("pic", ""), "binUrl": i.get("bin", ""), "binMd5": i.get("bin_md5", ""),
                    "binSize": i.get("bin_size", 0), "tagType": d.get("tag_type", 0), "startTime": 0, "endTime": 0,
                    "mode": 0, "time": h["created"], "name": i.get("name", d.get("name", "")), "dialType": 0})
    return out


@route("GET", "watchface/delHistory")
def dial_del_history(c):
    if not c.s.one("SELECT 1 FROM history WHERE id=? AND user_id=?", num(c.q.get("historyId")), c.uid):
        raise ApiError(FAIL, "history not found")
    c.s.x("DELETE FROM history WHERE id=? AND user_id=?", num(c.q.get("historyId")), c.uid)


@route("GET", "watchface/getWatchRank")
def dial_rank(c):
    rows = c.s.q("SELECT d.*, COUNT(h.id) AS n FROM dials d LEFT JOIN history h ON h.style_id=d.id "
                 "WHERE d.project_id=? GROUP BY d.id ORDER BY n DESC, d.id", num(c.q.get("projectId")))

    def entry(d):
        return {"num": d["n"], "style": {k: v for k, v in dial_brief(d).items() if k not in ("tag", "classifyId")}}
    return {"baseUrl": c.file_url(""), "vip": [entry(d) for d in rows if d["price"] > 0 or d["keys_type"]],
            "free": [entry(d) for d in rows if not (d["price"] > 0 or d["keys_type"])]}


@route("GET", "watchface/likeList")
def dial_like_list(c):
    return [{"id": d["id"], "pic": d["pic"], "updateTime": d["created"]} for d in c.s.q(
        "SELECT d.id, d.pic, l.created FROM likes l JOIN dials d ON d.id=l.style_id WHERE l.user_id=? AND l.project_id=?"
        " ORDER BY l.created DESC", c.uid, num(c.q.get("projectId")))]


@route("POST", "watchface/like", "watchface/unlike")
def dial_like(c):
    d = get_style(c, num(c.body.get("styleId")))
    if not c.uid:
        raise ApiError(FAIL, "login required")
    if c.path.endswith("/like"):
        c.s.x("INSERT OR IGNORE INTO likes VALUES(?,?,?,?)", c.uid, d["project_id"], d["id"], now_ms())
    else:
        c.s.x("DELETE FROM likes WHERE user_id=? AND style_id=?", c.uid, d["id"])
    return True


@route("GET", "watchface/getDiy")
def dial_diy(c):
    r = c.s.one("SELECT * FROM diy WHERE project_id=?", num(c.q.get("projectId")))
    if not r:
        raise ApiError(FAIL, "no DIY pack for this project")
    return {"md5": r["md5"], "url": c.file_url(r["path"]), "screenId": r["screen_id"], "sdkId": r["sdk_id"],
            "type": r["type"], "uiId": r["ui_id"]}


@route("GET", "watchface/getDiy2")
def dial_diy2(c):
    r = c.s.one("SELECT * FROM diy WHERE project_id=?", num(c.q.get("projectId")))
    if not r:
        raise ApiError(FAIL, "no DIY pack for this project")
    return {"baseUrl": c.file_url(f"diy2/{r['project_id']}/"), "addon": [], "fonts": json.loads(r["fonts"])}


@route("GET", "watchface/payList")
def dial_pay_list(c):
    return [{"itemId": p["item_id"], "type": p["type"], "classifyId": p["classify_id"], "userId": p["user_id"]}
            for p in c.s.q("SELECT * FROM purchases WHERE user_id=? ORDER BY created", c.uid)]


@route("POST", "watchface/unlockByKeys")
def dial_unlock(c):
    d = get_style(c, num(c.body.get("itemId")))
    if d["keys_type"] != 1:
        raise ApiError(FAIL, "this watch face is not unlocked with keys")
    st, cost = pk_state(c, c.uid), max(1, int(d["price"]))
    if st["keys"] < cost:
        raise ApiError(FAIL, "not enough keys")
    c.s.x("UPDATE pk_state SET keys=keys-? WHERE user_id=?", cost, c.uid)
    c.s.x("INSERT OR IGNORE INTO purchases VALUES(?,?,?,?,?)", c.uid, d["id"], 1, d["classify_id"], now_ms())


# ---------------------------------------------------------------------------------------------- app / device

@route("GET", "app/getInfo2", "app/getInfo3")
def app_info(c):
    a = c.s.setting("app", {})
    devices = {}
    for d in c.s.q("SELECT * FROM devices"):
        devices[str(d["project_id"])] = {
            "id": d["project_id"], "sdkId": d["sdk_id"], "scnId": d["scn_id"], "uiId": d["ui_id"],
            "scn": {"type": d["scn_type"], "width": d["width"], "height": d["height"]}, "fs": d["fs"], "fs2": d["fs2"],
            "fs3": d["fs3"], "pjAddl": [], "sideBar": {"type1": [], "type2": []}, "config": [],
            "skinList": [s["id"] for s in c.s.q("SELECT id, projects FROM skins")
                         if str(d["project_id"]) in s["projects"].split(",")]}
    return dict(a, id=num(c.q.get("id")), privacy=c.base + "/H5/privacy/index.html",
                bles=[{"name": b["name"], "sdkId": b["sdk_id"]} for b in c.s.q("SELECT * FROM bles ORDER BY name")],
                devices=devices, config=[], appCfg={"other": json.dumps({"faq": c.base + "/H5/faq/faq2.html"})},
                sideBar={"type1": [], "type2": []})


@route("GET", "common/firmware2")
def firmware(c):
    rows = c.s.q("SELECT * FROM firmware WHERE project_id=? AND (ui_ver='' OR ui_ver=?) ORDER BY id",
                 num(c.q.get("projectId")), c.q.get("uiVer", ""))
    return [{"firmVer": r["firm_ver"], "type": r["type"], "url": c.file_url(r["path"]), "md5": r["md5"],
             "execAfterCompletion": 0, "detail": r["detail"]} for r in rows]


@route("GET", "device/batteryStrategy")
def battery(c):
    return {"id": num(c.q.get("deviceId")) * 100000 + num(c.q.get("projectId")),
            "config": c.s.setting("battery", {}).get("config", 0)}


# ---------------------------------------------------------------------------------------------- content

@route("GET", "skin/list2")
def skin_list(c):
    return [{"id": s["id"], "md5": s["md5"], "url": c.file_url(s["path"]), "nameTranslation": json.loads(s["names"]),
             "projectList": s["projects"]} for s in c.s.q("SELECT * FROM skins ORDER BY id")]


@route("GET", "skin/getFix")
def skin_fix(c):
    return [{"id": s["id"], "skinId": s["skin_id"], "name": s["name"], "md5": s["md5"], "url": c.file_url(s["path"]),
             "areaOn": s["area_on"], "areaOff": s["area_off"]} for s in c.s.q("SELECT * FROM skin_fix ORDER BY id")]


@route("GET", "ad/list")
def ad_list(c):
    return c.s.setting("ads", [])


@route("GET", "ad/getAd")
def ad_splash(c):
    return c.s.setting("splash_ads", [])


@route("GET", "faq/getBackProtect")
def back_protect(c):
    return c.s.setting("back_protect", [])


@route("GET", "common/getSDKLogConfig")
def log_config(c):
    return c.s.setting("log_config", [])


@route("POST", "common/feedback", "common/reportAdd")
def feedback(c):
    kind = "feedback" if c.path.endswith("feedback") else "report"
    if not isinstance(c.body, dict) or not c.body:
        raise ApiError(FAIL, "empty body")
    return {"id": c.s.x("INSERT INTO records(kind,user_id,body,created) VALUES(?,?,?,?)", kind, c.uid,
                        json.dumps(c.body), now_ms())}


@route("GET", "file/getKey")
def file_key(c):
    bucket = c.q.get("bucket", "")
    if not bucket:
        raise ApiError(FAIL, "bucket required")
    start = int(time.time())
    token = secrets.token_hex(16)
    c.s.x("INSERT INTO keys VALUES(?,?,?,?,?)", token, bucket, c.uid, start, start + 1800)
    return {"credentials": {"tmpSecretId": "stub-" + secrets.token_hex(8), "tmpSecretKey": secrets.token_hex(16),
                            "sessionToken": token}, "startTime": start, "expiredTime": start + 1800}


@route("GET", "weather/forecastV7")
def weather(c):
    """No weather service here: a plain forecast computed from the coordinates and the date.
    WeatherRepository passes the latitude as `lon` and the longitude as `lat`; this follows the app."""
    lat, lon = num(c.q.get("lon"), 0.0, float), num(c.q.get("lat"), 0.0, float)
    codes = [100, 101, 104, 305, 306, 400, 501]
    out = []
    for i in range(7):
        day = dt.date.today() + dt.timedelta(days=i)
        season = math.cos(2 * math.pi * (day.timetuple().tm_yday - 200) / 365) * (1 if lat >= 0 else -1)
        mean = 28 - 0.45 * abs(lat) + 8 * season
        code = codes[(int(abs(lat) * 10) + int(abs(lon) * 10) + day.toordinal()) % len(codes)]
        out.append({"cityId": f"{lat:.2f},{lon:.2f}", "city": f"{lat:.2f},{lon:.2f}", "weatherCode": code,
                    "maxTemp": round(mean + 5), "minTemp": round(mean - 5), "nowTemp": round(mean),
                    "press": 1013 - round(abs(lat) / 10), "week": day.isoweekday() % 7, "date": day.isoformat()})
    return out


# ---------------------------------------------------------------------------------------------- PK

def pk_state(c, uid):
    c.s.x("INSERT OR IGNORE INTO pk_state(user_id, updated) VALUES(?,?)", uid, now_ms())
    return c.s.one("SELECT * FROM pk_state WHERE user_id=?", uid)


def steps_on(c, uid, date):
    r = c.s.one("SELECT steps FROM days WHERE user_id=? AND date=?", uid, date)
    return r["steps"] if r else 0


def pk_users(c, pk):
    out = []
    for m in c.s.q("SELECT user_id FROM pk_members WHERE pk_id=? ORDER BY user_id", pk["id"]):
        u = c.s.one("SELECT * FROM users WHERE id=?", m["user_id"]) or {}
        out.append({"userId": str(m["user_id"]), "name": u.get("last_name") or u.get("account", ""),
                    "headUrl": u.get("head_url", ""), "data": steps_on(c, m["user_id"], pk["date"]),
                    "startTime": pk["start_time"]})
    if pk["robot_level"]:
        out.append({"userId": "0", "name": "Robot", "headUrl": "", "data": 3000 * pk["robot_level"],
                    "startTime": pk["start_time"]})
    return out


def pk_json(c, pk, uid):
    users = pk_users(c, pk)
    return {"id": pk["id"], "pkId": pk["id"], "pkStatus": pk["status"], "pkType": pk["pk_type"],
            "gameType": pk["game_type"], "personNums": len(users), "robotLevel": pk["robot_level"],
            "startTime": pk["start_time"], "userId": uid, "delStatus": 0,
            "pkData": json.dumps({u["userId"]: u for u in users})}


def settle(c, pk):
    """A PK ends with its day (steps of that day count): the most steps win a gift box; all get a PK counted."""
    if pk["settled"] or pk["status"] != 1 or (pk["date"] >= today() and not pk["ended"]):
        return
    users = pk_users(c, pk)
    best = max(u["data"] for u in users)
    for u in users:
        if u["userId"] != "0":
            win = u["data"] == best
            pk_state(c, int(u["userId"]))
            c.s.x("UPDATE pk_state SET count=count+1, wins=wins+?, boxes=boxes+?, score=score+?, updated=? "
                  "WHERE user_id=?", int(win), int(win), 3 if win else 1, now_ms(), int(u["userId"]))
    c.s.x("UPDATE pks SET settled=1 WHERE id=?", pk["id"])


@route("GET", "pk/getMain")
def pk_main(c):
    uid = num(c.q.get("userId")) or c.uid
    u = get_user(c, uid)
    for pk in c.s.q("SELECT p.* FROM pks p JOIN pk_members m ON m.pk_id=p.id WHERE m.user_id=?", uid):
        settle(c, pk)
    st = pk_state(c, uid)
    pks = c.s.q("SELECT p.* FROM pks p JOIN pk_members m ON m.pk_id=p.id WHERE m.user_id=? ORDER BY p.id DESC", uid)
    records = []
    for pk in pks:
        if pk["settled"]:
            users = pk_users(c, pk)
            mine = next(x["data"] for x in users if x["userId"] == str(uid))
            records.append({"gameType": pk["game_type"], "startTime": pk["start_time"],
                            "win": mine == max(x["data"] for x in users)})
    total = c.s.one("SELECT COALESCE(SUM(steps),0) AS s FROM days WHERE user_id=?", uid)["s"]
    return {"id": uid, "userId": uid, "webId": uid, "score": st["score"], "totalScore": total,
            "boxNums": st["boxes"], "boxes": [], "likeNums": st["likes"], "winNums": st["wins"], "count": st["count"],
            "totalKeys": str(st["keys"]), "pkRecords": records,
            "pkWebUser": [x for x in (pk_users(c, pks[0]) if pks else []) if x["userId"] != str(uid)],
            "createTime": u["created"], "updateTime": st["updated"], "delStatus": 0}


@route("POST", "pk/start")
def pk_start(c):
    if not c.uid:
        raise ApiError(FAIL, "login required")
    gt, pt, wait_ms = num(c.body.get("gameType")), num(c.body.get("pkType")), num(c.q.get("matchTime"), 30) * 1000
    mine = c.s.one("SELECT p.* FROM pks p JOIN pk_members m ON m.pk_id=p.id WHERE m.user_id=? AND p.date=? "
                   "AND p.game_type=? AND p.pk_type=? ORDER BY p.id DESC", c.uid, today(), gt, pt)
    if mine and mine["status"] == 1:
        return pk_json(c, mine, c.uid)
    other = c.s.one("SELECT p.* FROM pks p WHERE p.status=0 AND p.date=? AND p.game_type=? AND p.pk_type=? AND "
                    "p.id NOT IN (SELECT pk_id FROM pk_members WHERE user_id=?) ORDER BY p.id", today(), gt, pt, c.uid)
    if other:  # join someone waiting; a waiting PK of our own is dropped
        if mine:
            c.s.x("DELETE FROM pks WHERE id=?", mine["id"])
            c.s.x("DELETE FROM pk_members WHERE pk_id=?", mine["id"])
        c.s.x("INSERT INTO pk_members(pk_id,user_id) VALUES(?,?)", other["id"], c.uid)
        c.s.x("UPDATE pks SET status=1 WHERE id=?", other["id"])
        return pk_json(c, c.s.one("SELECT * FROM pks WHERE id=?", other["id"]), c.uid)
    if mine:  # still waiting: after matchTime seconds a robot steps in
        if now_ms() - mine["start_time"] >= wait_ms:
            c.s.x("UPDATE pks SET status=1, robot_level=1 WHERE id=?", mine["id"])
        return pk_json(c, c.s.one("SELECT * FROM pks WHERE id=?", mine["id"]), c.uid)
    pid = c.s.x("INSERT INTO pks(game_type,pk_type,status,start_time,date) VALUES(?,?,0,?,?)", gt, pt, now_ms(), today())
    c.s.x("INSERT INTO pk_members(pk_id,user_id) VALUES(?,?)", pid, c.uid)
    return pk_json(c, c.s.one("SELECT * FROM pks WHERE id=?", pid), c.uid)


@route("GET", "pk/balance")
def pk_balance(c):
    uid = num(c.q.get("userId")) or c.uid
    out = []
    for pk in c.s.q("SELECT p.* FROM pks p JOIN pk_members m ON m.pk_id=p.id WHERE m.user_id=? AND m.seen=0 "
                    "AND p.status=1", uid):
        settle(c, pk)
        if c.s.one("SELECT settled FROM pks WHERE id=?", pk["id"])["settled"]:
            out += pk_users(c, pk)
            c.s.x("UPDATE pk_members SET seen=1 WHERE pk_id=? AND user_id=?", pk["id"], uid)
    return out


@route("GET", "pk/like")
def pk_like(c):
    uid = num(c.q.get("userId"))
    get_user(c, uid)
    pk_state(c, uid)
    c.s.x("UPDATE pk_state SET likes=likes+1 WHERE user_id=?", uid)


@route("GET", "pk/openGift")
def pk_open_gift(c):
    uid, n = num(c.q.get("userId")) or c.uid, max(1, num(c.q.get("nums"), 1))
    if uid != c.uid:
        raise ApiError(FAIL, "not your gift boxes")
    if pk_state(c, uid)["boxes"] < n:
        raise ApiError(FAIL, "not enough gift boxes")
    c.s.x("UPDATE pk_state SET boxes=boxes-?, keys=keys+?, updated=? WHERE user_id=?", n, n, now_ms(), uid)
    t = now_ms()
    return [{"id": i + 1, "boxId": i + 1, "keysName": "key", "nums": 1, "picUrl": "", "probability": 100, "type": 1,
             "createTime": t, "updateTime": t, "delStatus": 0} for i in range(n)]
