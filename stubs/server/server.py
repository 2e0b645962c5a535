#!/usr/bin/env python3
# Stand-in for the vendor's backend, which can't be had: a small working replacement of the server the app
# calls, written from the app's own code (app/config2/ApiService.java and the entity classes) and
# /work/shared/survey/server.md. Python 3.11 standard library only; state lives in sqlite.
#
# Start:  python3 stubs/server/server.py [--port N] [--db PATH] [--no-auth] [--admin-token T]
#         --port 0 (the default) picks a free port. The first stdout line is "listening on http://127.0.0.1:<port>/".
#         The default database is a fresh temporary file. Binds 127.0.0.1 only.
#
# API:    every ApiService path, under /api/ (non-test base URL), /utils/, /weather/ or bare. Reply envelope
#         {"code":0,"msg":"","data":...}; rank replies add a top-level "time". Error replies keep the envelope.
#         Requests must carry the app's headers: time, userId and auth = md5("/<path>" + time + userId + key),
#         key = the one security/KeyBuilder builds. A bad auth gets HTTP 401; a clock off by more than 10 minutes
#         gets code 1028 with the server time (ms) in data, as NetworkDiagnoser.syncServerTime expects.
#         The acting user is the userId header. Bodies: JSON, form fields, or multipart (data/add: the boundary is
#         read from the body, since the app sends "Content-Type: application/json" there).
# Files:  GET /files/<path>  watch-face bins, pictures, skins, DIY/AI zips, game skins (AES-CBC with the app key,
#         md5 published over the plain bytes) and firmware (raw). Content-Length always set; Range supported.
#         PUT /cos/<bucket>/<key> stores an upload (needs x-cos-security-token = a sessionToken from file/getKey for
#         that bucket); GET /cos/<bucket>/<key> returns it. GET /H5/<page> answers a plain page.
# Admin (tests only; with --admin-token T they need the header "X-Admin-Token: T"):
#         POST /_test/purchase  {"userId":U,"itemId":styleId[,"classifyId":C][,"paid":false]}  mark (or unmark) a
#                               watch face as bought; watchface/payList and getItem.own then report it.
#         GET  /_test/mail?to=ADDR   mails the server "sent" (verification codes, reset links), newest first.
#         POST /_test/device    {"name":"BLE name","projectId":P[,"sdkId":S]}  map another watch BLE name.
#         POST /_test/pk/end    {"pkId":N}  end a PK now (it normally ends with its day).
#         POST /_test/keys      {"userId":U,"keys":K,"boxes":B}  set a user's PK keys / gift boxes.
import argparse
import atexit
import hashlib
import json
import os
import re
import signal
import sys
import tempfile
import time
import traceback
import urllib.parse
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer

import api
from store import Store, now_ms

# security/KeyBuilder.buildKey(): (head + middle + tail).split("_")[0]; it signs `auth` and keys the file AES.
APP_KEY = ("KeyPlaceholder00_dorlebex" + "KeyPlaceholder00_teen" + "KeyPlaceholder00_sevent").split("_")[0]
PREFIXES = ("api", "utils", "weather")
SKEW_MS = 10 * 60 * 1000


class Ctx:
    def __init__(self, handler, path, query, body, uid):
        self.h, self.s, self.path, self.q, self.body, self.uid = handler, handler.server.store, path, query, body, uid
        self.headers = handler.hdr
        self.extra = {}
        self.base = "http://" + (handler.headers.get("Host") or "127.0.0.1:%d" % handler.server.server_port)

    def file_url(self, rel):
        return f"{self.base}/files/{rel}"

    def log(self, msg):
        print(msg, file=sys.stderr, flush=True)


def parse_multipart(raw):
    """multipart/form-data whose boundary is the first line of the body (Content-Type cannot be trusted)."""
    first = raw.split(b"\r\n", 1)[0]
    out = {}
    for part in raw.split(first)[1:]:
        if part.startswith(b"--"):
            break
        part = part[2:] if part.startswith(b"\r\n") else part
        part = part[:-2] if part.endswith(b"\r\n") else part
        head, sep, data = part.partition(b"\r\n\r\n")
        m = re.search(rb'name="([^"]*)"', head)
        if m and sep:
            out[m.group(1).decode()] = data.decode("utf-8", "replace")
    return out


def parse_body(raw, ctype):
    s = raw.lstrip()
    if not s:
        return {}
    if s.startswith(b"--") and b"\r\n" in s:
        return parse_multipart(s)
    if s[:1] in (b"{", b"["):
        return json.loads(s.decode("utf-8"))
    if "x-www-form-urlencoded" in ctype or b"=" in s:
        return {k: v[0] for k, v in urllib.parse.parse_qs(s.decode("utf-8"), keep_blank_values=True).items()}
    raise ValueError("unreadable body")


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"
    server_version = "StandInServer/1"

    def log_message(self, fmt, *args):
        if not self.server.quiet:
            sys.stderr.write("%s %s\n" % (self.log_date_time_string(), fmt % args))

    # ------------------------------------------------------------------ plumbing
    def send(self, status, payload, ctype="application/json; charset=utf-8", extra=None):
        body = payload if isinstance(payload, bytes) else json.dumps(payload, ensure_ascii=False).encode()
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        for k, v in (extra or {}).items():
            self.send_header(k, v)
        self.end_headers()
        if self.command != "HEAD":
            self.wfile.write(body)

    def envelope(self, status, code, msg="", data=None, extra=None):
        self.send(status, dict({"code": code, "msg": msg, "data": data}, **(extra or {})))

    def read_body(self):
        if self._body is not None:
            return self._body
        if "chunked" in (self.headers.get("Transfer-Encoding") or "").lower():
            chunks = []
            while True:
                size = int(self.rfile.readline().split(b";")[0].strip() or b"0", 16)
                if not size:
                    self.rfile.readline()
                    break
                chunks.append(self.rfile.read(size))
                self.rfile.readline()
            self._body = b"".join(chunks)
        else:
            n = int(self.headers.get("Content-Length") or 0)
            self._body = self.rfile.read(n) if n else b""
        return self._body

    def do_HEAD(self):
        self.do_GET()

    def do_GET(self):
        self.dispatch("GET")

    def do_POST(self):
        self.dispatch("POST")

    def do_PUT(self):
        self.dispatch("PUT")

    def do_DELETE(self):
        self.dispatch("DELETE")

    def dispatch(self, method):
        # Duplicate headers (the app sends Content-Type, appId, appVer... twice): the first value counts.
        self.hdr, self._body = {}, None
        for k, v in self.headers.items():
            self.hdr.setdefault(k.lower(), v)
        url = urllib.parse.urlsplit(self.path)
        path = urllib.parse.unquote(url.path).lstrip("/")
        query = {k: v[0] for k, v in urllib.parse.parse_qs(url.query, keep_blank_values=True).items()}
        try:
            if path.startswith("files/") and method == "GET":
                return self.serve_file(path[len("files/"):])
            if path.startswith("cos/"):
                return self.cos(method, path)
            if path.startswith("_test/"):
                return self.admin(method, path, query)
            if path.startswith("H5/") and method == "GET":
                page = f"<html><body><h1>{path}</h1><p>Page served by the stand-in server.</p></body></html>"
                return self.send(200, page.encode(), "text/html; charset=utf-8")
            self.api(method, path, query)
        except Exception as e:  # keep the envelope even on a crash, as HttpManager.parseResponse reads error bodies
            traceback.print_exc()
            self.envelope(500, 500, "server error: %s" % e)

    def resolve(self, method, path):
        if (method, path) in api.ROUTES:
            return path
        head, _, rest = path.partition("/")
        if head in PREFIXES and (method, rest) in api.ROUTES:
            return rest
        return None

    def api(self, method, path, query):
        route = self.resolve(method, path)
        raw = self.read_body()
        if route is None:
            known = self.resolve("GET" if method == "POST" else "POST", path)
            return self.envelope(405 if known else 404, 405 if known else 404, f"no such path: {method} /{path}")
        uid_s = (self.hdr.get("userid") or "0").strip()
        if self.server.check_auth and route not in api.NO_AUTH:
            t = self.hdr.get("time", "")
            if not t.isdigit() or not self.hdr.get("auth"):
                return self.envelope(401, 401, "missing time/auth headers")
            if abs(int(t) - now_ms()) > SKEW_MS:
                return self.envelope(200, 1028, "clock skew", str(now_ms()))
            want = {hashlib.md5(f"/{route}{t}{u}{APP_KEY}".encode()).hexdigest() for u in (uid_s, "")}
            if self.hdr["auth"].lower() not in want:
                return self.envelope(401, 401, "bad auth")
        try:
            body = parse_body(raw, self.hdr.get("content-type", ""))
        except Exception:
            return self.envelope(400, 400, "unreadable body")
        if method == "GET":
            body = {}
        ctx = Ctx(self, route, query, body, int(uid_s) if uid_s.isdigit() else 0)
        try:
            data = api.ROUTES[(method, route)](ctx)
            self.envelope(200, 0, "", data, ctx.extra)
        except api.ApiError as e:
            self.envelope(200, e.code, e.msg, e.data)
        except (AttributeError, TypeError, KeyError, ValueError) as e:  # a body of the wrong shape
            traceback.print_exc()
            self.envelope(400, 400, "bad request: %s" % e)

    # ------------------------------------------------------------------ files and COS
    def serve_file(self, rel, table_path=None):
        row = self.server.store.one("SELECT data, ctype FROM files WHERE path=?", table_path or rel)
        if not row:
            return self.send(404, b"not found", "text/plain")
        data = row["data"]
        m = re.match(r"bytes=(\d+)-(\d*)$", self.headers.get("Range", ""))
        if m and int(m.group(1)) < len(data):
            a, b = int(m.group(1)), int(m.group(2) or len(data) - 1)
            return self.send(206, data[a:b + 1], row["ctype"],
                             {"Content-Range": f"bytes {a}-{min(b, len(data) - 1)}/{len(data)}", "Accept-Ranges": "bytes"})
        self.send(200, data, row["ctype"], {"Accept-Ranges": "bytes", "ETag": '"%s"' % hashlib.md5(data).hexdigest()})

    def cos(self, method, path):
        parts = path.split("/", 2)
        if len(parts) < 3 or not parts[2]:
            return self.send(400, b"bucket and key required", "text/plain")
        if method == "GET":
            return self.serve_file(path, path)
        if method != "PUT":
            return self.send(405, b"method not allowed", "text/plain")
        data = self.read_body()
        key = self.server.store.one("SELECT * FROM keys WHERE token=?", self.headers.get("x-cos-security-token", ""))
        if not key or key["bucket"] != parts[1] or key["expire"] < time.time():
            return self.send(403, b"<Error><Code>AccessDenied</Code></Error>", "application/xml")
        ctype = self.headers.get("Content-Type") or "application/octet-stream"
        self.server.store.put_file(path, data, ctype)
        self.send(200, b"", "text/plain", {"ETag": '"%s"' % hashlib.md5(data).hexdigest()})

    # ------------------------------------------------------------------ admin (tests)
    def admin(self, method, path, query):
        s = self.server.store
        if self.server.admin_token and self.headers.get("X-Admin-Token") != self.server.admin_token:
            return self.envelope(403, 403, "admin token required")
        try:
            b = parse_body(self.read_body(), "") if method == "POST" else {}
        except Exception:
            return self.envelope(400, 400, "unreadable body")
        n = api.num
        if (method, path) == ("POST", "_test/purchase"):
            d = s.one("SELECT * FROM dials WHERE id=?", n(b.get("itemId")))
            if not d or not s.one("SELECT 1 FROM users WHERE id=?", n(b.get("userId"))):
                return self.envelope(404, 404, "unknown user or watch face")
            if b.get("paid", True):
                s.x("INSERT OR REPLACE INTO purchases VALUES(?,?,?,?,?)", n(b["userId"]), d["id"], n(b.get("type"), 0),
                    n(b.get("classifyId"), d["classify_id"]), now_ms())
            else:
                s.x("DELETE FROM purchases WHERE user_id=? AND item_id=?", n(b["userId"]), d["id"])
            return self.envelope(200, 0, "success", True)
        if (method, path) == ("GET", "_test/mail"):
            return self.envelope(200, 0, "success", s.q(
                "SELECT to_addr AS \"to\", kind, body, created FROM mails WHERE to_addr=? ORDER BY id DESC",
                query.get("to", "")))
        if (method, path) == ("POST", "_test/device"):
            if not b.get("name") or not s.one("SELECT 1 FROM devices WHERE project_id=?", n(b.get("projectId"))):
                return self.envelope(404, 404, "name and a known projectId required")
            s.x("INSERT OR REPLACE INTO bles VALUES(?,?,?)", b["name"], n(b.get("sdkId"), 4), n(b["projectId"]))
            return self.envelope(200, 0, "success", True)
        if (method, path) == ("POST", "_test/pk/end"):
            s.x("UPDATE pks SET ended=1 WHERE id=?", n(b.get("pkId")))
            return self.envelope(200, 0, "success", True)
        if (method, path) == ("POST", "_test/keys"):
            s.x("INSERT OR IGNORE INTO pk_state(user_id, updated) VALUES(?,?)", n(b.get("userId")), now_ms())
            s.x("UPDATE pk_state SET keys=?, boxes=? WHERE user_id=?", n(b.get("keys")), n(b.get("boxes")),
                n(b.get("userId")))
            return self.envelope(200, 0, "success", True)
        self.envelope(404, 404, "no such admin path")


def main():
    ap = argparse.ArgumentParser(description="Stand-in for the app's vendor backend")
    ap.add_argument("--port", type=int, default=0)
    ap.add_argument("--db", default=None, help="sqlite file (default: a new temporary file)")
    ap.add_argument("--no-auth", action="store_true", help="do not check the time/auth headers")
    ap.add_argument("--admin-token", default=None, help="require X-Admin-Token on /_test/ paths")
    ap.add_argument("--quiet", action="store_true", help="no access log")
    a = ap.parse_args()
    db = a.db
    if not db:
        fd, db = tempfile.mkstemp(prefix="standin-", suffix=".sqlite")
        os.close(fd)
        atexit.register(os.remove, db)
        signal.signal(signal.SIGTERM, lambda *_: sys.exit(0))  # so the temporary database is removed
    srv = ThreadingHTTPServer(("127.0.0.1", a.port), Handler)
    srv.daemon_threads = True
    srv.store = Store(db, APP_KEY.encode())
    srv.check_auth, srv.admin_token, srv.quiet = not a.no_auth, a.admin_token, a.quiet
    print("listening on http://127.0.0.1:%d/" % srv.server_port, flush=True)
    print("database: %s" % db, file=sys.stderr, flush=True)
    try:
        srv.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
