#!/usr/bin/env python3
"""Stand-in for the app's own server (TPS gateway, RDS REST, form posts, images, update file).

Python 3 stdlib only.  Run: python3 stubs/server/server.py [--port 8089]   (listens on 127.0.0.1)
  POST /tps                  TPS gateway {"type", "requestEntity"} -> {"resultFlag", "failureReason", "responseEntity": [...]}
                             (token: requestEntity.tokenid; a bad token answers failureReason MOBILE_TOKENIDISNULL)
  POST /rds/APP/restService  RDS {"type", "requestEntity"} -> {"status": "1" ok | "2" error | "3" token, "errMsg", "responseEntity"}
  POST /rds/APP/<name>       multipart upload (same reply as RDS) or form post -> {"retStatus": "1" ok, "errMsg", ...}
                             (token for RDS, uploads and forms: header tokenid)
  GET  /rds/rdsPermissionTool/getShowImage?path=P    GET /download/<name>     stored files
State lives in memory, seeded from data.json beside this file.  What the app encrypts (login phone and
password, BaseReq phoneNumber) is RSA PKCS#1 v1.5 + Base64 under the public key in common/util/RSAUtils.kt;
its private key is N, D below.  A new code is one function registered with @handler(TABLE, "CODE").
"""
import argparse, base64, binascii, email.parser, email.policy, json, mimetypes, os, secrets, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

N = 0xb3dba1f3b34fffee9ebb941f1f5f8d6edc0ecbe71e69bddb49a98738b42e74026cfca20a67056a12ee47dfc45a7f73a2acc27dc52106ace8069b5d44411f330aca53015a2e30317e3307b15dc1eeca12e5657b2149f3c313f8e764eddc1ec74af431723e1778ef9642a1a0488ec204e0cf63b156aa7eda557b278cfbea350785
D = 0x4bd51ec391a6f951b2bb84085b41fe6fef788da034c280ba24a4c5ceb2a9a3602273a21ea0b137b8239f4a498f9e8d32d9846762e639da4d39fbe7a70f8e08069f3ce0bd308512cb38eff9adb55554c94c40cd6a1aa30ecd1d64f32c425e190468efb9c6b92792d0a1e5fe60e75abedd481aee541474c2de1ba2bb4f50e2cc1

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "data.json"), encoding="utf-8") as f:
    DATA = json.load(f)
USERS = {u["phone"]: u for u in DATA["users"]}
TOKENS = dict(DATA["tokens"])  # tokenid -> phone
FILES = {name: base64.b64decode(b64) for name, b64 in DATA["files"].items()}
LOCK = threading.Lock()
TPS, RDS, UPLOAD, FORM = {}, {}, {}, {}  # code or path -> (function(entity, user, req), public)


class Fail(Exception):
    pass


def handler(table, name, public=False):
    def register(fn):
        table[name] = (fn, public)
        return fn
    return register


def decrypt(text):
    """RSA PKCS#1 v1.5 (type 2) decryption of Base64 text."""
    try:
        em = pow(int.from_bytes(base64.b64decode(text, validate=True), "big"), D, N).to_bytes((N.bit_length() + 7) // 8, "big")
        sep = em.find(b"\0", 2)
        if em[:2] != b"\0\2" or sep < 10:
            raise ValueError
        return em[sep + 1:].decode("utf-8")
    except (ValueError, TypeError, binascii.Error):
        raise Fail("解密失败")


def call(table, name, entity, token, req):
    """Runs a code; returns (result, None) or (None, failure text).  A missing token gives 'TOKEN'."""
    if name not in table:
        return None, "未知的接口: %s" % name
    fn, public = table[name]
    user = USERS.get(TOKENS.get(token))
    if user is None and not public:
        return None, "TOKEN"
    try:
        with LOCK:
            return fn(entity, user, req), None
    except Fail as e:
        return None, str(e)


def tps(body, req):
    entity = body.get("requestEntity") or {}
    result, err = call(TPS, body.get("type"), entity, entity.get("tokenid"), req)
    if err:
        return {"resultFlag": False, "failureReason": "MOBILE_TOKENIDISNULL" if err == "TOKEN" else err, "responseEntity": []}
    return {"resultFlag": True, "failureReason": "", "responseEntity": result}


def rds(table, name, entity, req):
    result, err = call(table, name, entity, req.headers.get("tokenid"), req)
    if err == "TOKEN":
        return {"status": "3", "errMsg": "MOBILE_TOKENIDISNULL", "responseEntity": None}
    return {"status": "2", "errMsg": err, "responseEntity": None} if err else {"status": "1", "errMsg": "", "responseEntity": result}


def form(name, entity, req):
    result, err = call(FORM, name, entity, req.headers.get("tokenid"), req)
    if err:
        return {"retStatus": "0", "errMsg": "未登录或登录已过期" if err == "TOKEN" else err}
    return dict({"retStatus": "1", "errMsg": ""}, **(result or {}))


def multipart(ctype, body):
    """Form fields (dict) and files [(field, filename, bytes)] of a multipart/form-data body."""
    msg = email.parser.BytesParser(policy=email.policy.HTTP).parsebytes(b"Content-Type: " + ctype.encode() + b"\r\n\r\n" + body)
    fields, files = {}, []
    for part in msg.iter_parts():
        name, data = part.get_param("name", header="content-disposition"), part.get_payload(decode=True)
        if part.get_filename():
            files.append((name, part.get_filename(), data))
        else:
            fields[name] = data.decode("utf-8")
    return fields, files


# ---------------------------------------------------------------- type codes

USER_FIELDS = ("persontype", "useType", "carNumber", "customerNumber", "driverCertifyStatus", "registerResource",
               "driverAuthenticate", "billNumber")


@handler(TPS, "TPS_LOGIN_MOBILE", public=True)
def login(entity, user, req):
    phone, password = decrypt(entity.get("phoneNumber")), decrypt(entity.get("verifyCode"))
    user = USERS.get(phone)
    if user is None or user["password"] != password:
        raise Fail("手机号或密码错误")
    for old in [t for t, p in TOKENS.items() if p == phone]:  # one device per account: older logins end
        del TOKENS[old]
    token = secrets.token_hex(16)
    TOKENS[token] = phone
    user["deviceNumber"] = entity.get("deviceNumber") or ""
    reply = {k: user.get(k, "") for k in USER_FIELDS}
    reply.update(tokenid=token, deviceNumber=user["deviceNumber"], message="登录成功", status="1", successful="true")
    return [reply]


@handler(TPS, "MOBILE_QUERYVERSION_TPS", public=True)
def query_version(entity, user, req):
    version = DATA["versions"].get(entity.get("appName"))
    if version is None:
        raise Fail("没有该应用的版本信息")
    try:
        newer = float(version["newVersionNo"]) > float(entity.get("versionNo"))
    except (TypeError, ValueError):
        raise Fail("版本号格式错误")
    url = "http://%s/download/%s" % (req.headers.get("Host") or "127.0.0.1", version["updateFile"])
    return [{"newVersionNo": version["newVersionNo"], "updateType": version["updateType"], "isNewVersion": newer,
             "updateContent": version["updateContent"], "updateUrl": url}]


@handler(RDS, "QUERYSTARTUPPAGE", public=True)
def startup_page(entity, user, req):
    urls = DATA["startupPages"].get(entity.get("type"))
    if urls is None:
        raise Fail("没有该启动页: %s" % entity.get("type"))
    return {"urlList": urls}


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path, ctype = urlsplit(self.path).path, self.headers.get("Content-Type", "")
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            if path == "/tps":
                return self.reply(tps(json.loads(body), self))
            if path == "/rds/APP/restService":
                data = json.loads(body)
                return self.reply(rds(RDS, data.get("type"), data.get("requestEntity") or {}, self))
            if path.startswith("/rds/APP/") and ctype.startswith("multipart/"):
                fields, self.files = multipart(ctype, body)
                return self.reply(rds(UPLOAD, path[9:], fields, self))
            if path.startswith("/rds/APP/"):
                entity = {k: v[0] for k, v in parse_qs(body.decode("utf-8"), keep_blank_values=True).items()}
                return self.reply(form(path[9:], entity, self))
        except (ValueError, AttributeError):
            return self.send_error(400, "bad request body")
        self.send_error(404)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/rds/rdsPermissionTool/getShowImage":
            name = parse_qs(url.query).get("path", [""])[0]
        elif url.path.startswith("/download/"):
            name = url.path[10:]
        else:
            return self.send_error(404)
        if name not in FILES:
            return self.send_error(404)
        self.reply(FILES[name], mimetypes.guess_type(name)[0] or "application/octet-stream")

    def reply(self, data, ctype="application/json;charset=UTF-8"):
        if not isinstance(data, bytes):
            data = json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)


if __name__ == "__main__":
    parser = argparse.ArgumentParser(description="Stand-in for the app's server")
    parser.add_argument("--port", type=int, default=8089)
    port = parser.parse_args().port
    print("serving on http://127.0.0.1:%d" % port, flush=True)
    ThreadingHTTPServer(("127.0.0.1", port), Handler).serve_forever()
