#!/usr/bin/env python3
"""Stand-in for the app's own server (TPS gateway, RDS REST, form posts, images, update file).

Python 3 stdlib only.  Run: python3 stubs/server/server.py [--port 8089]   (listens on 127.0.0.1)
  POST /tps                  TPS gateway {"type", "requestEntity"} -> {"resultFlag", "failureReason", "responseEntity": [...]}
                             (token: requestEntity.tokenid; a bad token answers failureReason MOBILE_TOKENIDISNULL)
                             without a type: web login by QR code {tokenid, qrcode, phonenumber} -> {"resultFlag", ...}
  POST /rds/APP/restService  RDS {"type", "requestEntity"} -> {"status": "1" ok | "2" error | "3" token, "errMsg", "responseEntity"}
  POST /rds/APP/<name>       multipart upload (same reply as RDS) or form post -> {"retStatus": "1" ok, "errMsg", ...}
                             (token for RDS, uploads and forms: header tokenid)
  GET  /rds/rdsPermissionTool/getShowImage?path=P    GET /download/<name>     stored files
  GET  /about.html, /score_rule.html   static pages beside this file (WebViews of about us / score rule)
  POST /ocr/v3/auth/tokens, /ocr/v1.0/ocr/<kind>   cloud OCR stand-in: gives a token, then recognises nothing
  GET  /test/smscode?phone=P  for tests only: the last SMS code "sent" to P (no SMS goes out; the code is also
                             printed to stdout); the app never calls /test/ paths
  GET  /test/scanlogin?qrcode=Q  for tests only: the phone that authorised web login QR code Q (what the web
                             session waiting on Q would log in as), or ""
  POST /test/version         for tests only: {"appName", field: value...} changes that app's seeded version
State lives in memory, seeded from data.json beside this file.  What the app encrypts (login phone and
password, BaseReq phoneNumber) is RSA PKCS#1 v1.5 + Base64 under the public key in common/util/RSAUtils.kt;
its private key is N, D below.  A new code is one function registered with @handler(TABLE, "CODE").
"""
import argparse, base64, binascii, email.parser, email.policy, hashlib, hmac, json, math, mimetypes, os, secrets, threading, time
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
    status = "2"  # RDS reply status: "2" error; subclasses give "3" (session ends) or "4" (notice)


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
    """Runs a code; returns (result, None) or (None, failure: text or Fail).  A missing token gives 'TOKEN'."""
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
        return None, e


def tps(body, req):
    entity = (body.get("requestEntity") or {}) if "type" in body else body  # no type: the scan login's bare fields
    result, err = call(TPS, body.get("type"), entity, entity.get("tokenid"), req)
    if err:
        return {"resultFlag": False, "failureReason": "MOBILE_TOKENIDISNULL" if err == "TOKEN" else str(err), "responseEntity": []}
    return {"resultFlag": True, "failureReason": "", "responseEntity": result}


def rds(table, name, entity, req):
    result, err = call(table, name, entity, req.headers.get("tokenid"), req)
    if err == "TOKEN":
        return {"status": "3", "errMsg": "MOBILE_TOKENIDISNULL", "responseEntity": None}
    return {"status": getattr(err, "status", "2"), "errMsg": str(err), "responseEntity": None} if err else {"status": "1", "errMsg": "", "responseEntity": result}


def form(name, entity, req):
    result, err = call(FORM, name, entity, req.headers.get("tokenid"), req)
    if err:
        return {"retStatus": "0", "errMsg": "未登录或登录已过期" if err == "TOKEN" else str(err)}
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


# ---- version update (tests only)
def set_version(data):
    with LOCK:
        version = DATA["versions"].setdefault(data.pop("appName", "ANDROID"), {})
        version.update(data)
        return version


# ---- register / forgot password, change mobile (SMS codes)
SMS_CODES = {}  # phone -> last code sent; no SMS can go out, so it is printed here and read by tests at GET /test/smscode


def send_sms_code(phone):
    if len(phone) != 11 or not phone.isdigit() or phone[0] != "1":
        raise Fail("请输入正确手机号")
    SMS_CODES[phone] = "%06d" % secrets.randbelow(1000000)
    print("SMS code for %s: %s" % (phone, SMS_CODES[phone]), flush=True)
    return {"retValue": [{"retStatus": "1", "errMsg": ""}]}


def check_sms_code(phone, code):
    if not code or SMS_CODES.get(phone) != code:
        raise Fail("验证码错误")


@handler(FORM, "sendRegisterCode", public=True)
def send_register_code(entity, user, req):
    if entity.get("phone") in USERS:
        raise Fail("该手机号已注册")
    return send_sms_code(entity.get("phone") or "")


@handler(FORM, "sendForgetCode", public=True)
def send_forget_code(entity, user, req):
    if entity.get("phone") not in USERS:
        raise Fail("该手机号未注册")
    return send_sms_code(entity.get("phone"))


@handler(FORM, "checkVerificationCode", public=True)
def check_verification_code(entity, user, req):
    check_sms_code(entity.get("phone"), entity.get("verification"))
    return {"retValue": [{"retStatus": "1", "errMsg": ""}]}


@handler(FORM, "driverRegister", public=True)
def driver_register(entity, user, req):
    phone = entity.get("phone")
    if phone in USERS:
        raise Fail("该手机号已注册")
    check_sms_code(phone, entity.get("verification"))
    del SMS_CODES[phone]
    USERS[phone] = {"phone": phone, "password": entity.get("passWord") or "", "persontype": entity.get("userStyle") or "",
                    "useType": "", "carNumber": "", "customerNumber": "C%s" % phone, "driverCertifyStatus": "0",
                    "registerResource": "APP", "driverAuthenticate": "0"}
    return {"retValue": [{"retStatus": "1", "errMsg": ""}]}


@handler(FORM, "resetPassword", public=True)
def reset_password(entity, user, req):
    phone = entity.get("phone")
    if phone not in USERS:
        raise Fail("该手机号未注册")
    check_sms_code(phone, entity.get("verification"))
    del SMS_CODES[phone]
    USERS[phone]["password"] = entity.get("passWord") or ""
    return {"retValue": [{"retStatus": "1", "errMsg": ""}]}


@handler(RDS, "DRIVER_CHECK_MOBILE")
def driver_check_mobile(entity, user, req):
    if entity.get("oldMobile") != user["phone"]:
        raise Fail("原手机号不符")
    if entity.get("mobile") in USERS:
        raise Fail("该手机号已注册")
    send_sms_code(entity.get("mobile") or "")


@handler(RDS, "DRIVER_INFORMATION_MOBILE_UPDATE")
def driver_mobile_update(entity, user, req):
    old, phone = entity.get("oldMobile"), entity.get("mobile")
    if old != user["phone"]:
        raise Fail("原手机号不符")
    if phone in USERS:
        raise Fail("该手机号已注册")
    check_sms_code(phone, entity.get("msgCode"))
    del SMS_CODES[phone], USERS[old]
    user["phone"], USERS[phone] = phone, user
    for token in [t for t, p in TOKENS.items() if p == old]:  # the old number is signed out
        del TOKENS[token]


def sms_code_for_tests(query):
    return SMS_CODES.get(parse_qs(query).get("phone", [""])[0], "")


# ---- my cars (fleet person types)
@handler(TPS, "MOBILE_MYCARS_QUERY")
def my_cars_query(entity, user, req):
    cars = [c for c in user.get("cars", []) if (entity.get("vehicleNo") or "") in c["vehicleNo"]
            and entity.get("vehicleStatus") in (None, "", c["vehicleStatus"])]
    size = int(entity.get("pagesize") or 20)
    return cars[int(entity.get("page") or 0) * size:][:size]


@handler(TPS, "MOBILE_MYCARS_DELETE")
def my_cars_delete(entity, user, req):
    cars = user.get("cars", [])
    car = next((c for c in cars if c["vehicleNo"] == entity.get("vehicleNo")), None)
    if car is None:
        raise Fail("没有该车辆")
    cars.remove(car)
    return []


# ---- web pages (about us, score rule) and cloud OCR stand-in (nothing is recognised)
PAGES = {"/" + n: os.path.join(os.path.dirname(os.path.abspath(__file__)), n) for n in ("about.html", "score_rule.html")}
OCR_KEY = D.to_bytes(128, "big")  # tokens are signed and last a day, as the cloud's, so they outlive a restart of this server


def ocr_token_valid(token):
    expiry, _, mac = (token or "").partition(".")
    return expiry.isdigit() and int(expiry) > time.time() and hmac.compare_digest(mac, hmac.new(OCR_KEY, expiry.encode(), hashlib.sha256).hexdigest())


def ocr(path, body, req):
    """POST /ocr/v3/auth/tokens gives a token (header X-Subject-Token); recognition paths need it and find nothing."""
    if path == "/v3/auth/tokens":
        user = ((((body.get("auth") or {}).get("identity") or {}).get("password") or {}).get("user") or {})
        if not user.get("name") or not user.get("password"):
            return 401, {"error_msg": "用户名或密码为空"}, {}
        expiry = str(int(time.time()) + 86400)
        token = expiry + "." + hmac.new(OCR_KEY, expiry.encode(), hashlib.sha256).hexdigest()
        return 201, {"token": {"methods": ["password"]}}, {"X-Subject-Token": token}
    if path not in ("/v1.0/ocr/id-card", "/v1.0/ocr/vehicle-license", "/v1.0/ocr/driver-license"):
        return 404, {"error_msg": "未知的接口"}, {}
    if not ocr_token_valid(req.headers.get("X-Auth-Token")):
        return 401, {"error_msg": "token 无效"}, {}
    if not body.get("image"):
        return 400, {"error_msg": "缺少图片"}, {}
    return 200, {"result": {}}, {}


# ---- network layer: RDS driver/vehicle status and driver record, form config menus
class SessionEnd(Fail):  # RDS status "3" with a message: the app closes every page and shows it
    status = "3"


class Notice(Fail):  # RDS status "4": the app shows the message in a dialog and goes no further
    status = "4"


def rds_driver(user, mobile):
    """The RDS side of the logged-in account; a frozen account ends the session, another phone is refused."""
    if user.get("frozen"):
        raise SessionEnd(user["frozen"])
    if mobile != user["phone"]:
        raise Fail("只能查询本人的信息")
    return user.get("driverInfo")


@handler(RDS, "VEHICLE_BASIC_QUERY")
def vehicle_basic_query(entity, user, req):
    driver = rds_driver(user, entity.get("mobile"))
    vehicle = DATA["vehicles"].get(entity.get("vehicleNo") or user.get("carNumber") or "")
    return {"driverAuditStatus": driver["auditStatus"] if driver else "-3",
            "vehicleAuditStatus": vehicle["auditStatus"] if vehicle else "-3"}


@handler(RDS, "DRIVER_INFORMATION_QUERY")
def driver_information_query(entity, user, req):
    driver = rds_driver(user, entity.get("mobile"))
    if driver is None:
        raise Fail("未查询到司机信息,请先提交认证")
    if driver["auditStatus"] == "-1":
        raise Notice("您的个人信息认证已被退回: %s" % driver["returnReason"])
    return dict({k: v for k, v in driver.items() if k not in ("auditStatus", "returnReason")}, mobile=user["phone"])


@handler(FORM, "queryConfigMenuAPP")
def query_config_menu(entity, user, req):
    if entity.get("menulevel") != "2":
        raise Fail("只能查询二级菜单")
    menus = DATA["configMenus"].get(entity.get("menuParentCode"))
    if menus is None:
        raise Fail("没有该菜单: %s" % entity.get("menuParentCode"))
    return {"result": menus}


# ---- orders: my orders by status and area, order detail, lifecycle (accept, check in, depart, arrive, refuse)
# ORDER STORE  ORDERS: orderCode -> order, seeded from data.json "orders".  An order is one dict of the fields
# OrderBean / OrderDetailBean parse (strings; dates "yyyy-MM-dd HH:mm:ss"; appOrderStatus 待承运 -> [CT: 接货中 ->]
# 待发车 -> 运输中 -> 运输已完成; queryRightLonLatList: one entry per stop (rightLat/rightLon, sonDeptCode ==
# avenueList[].deptCode; right* empty when there is none), each with the departure/arrival coordinates, read from [0];
# timeTable rows {timeType, timeStr, timeTip 报|发|停|到, address, reportCode}), plus internal keys that are never
# sent (ORDER_INTERNAL): carrier = phone of the driver who holds it (None: nobody), isSpecialLine "Y"|"N",
# departureRegion/arrivalRegion = city codes of data.json "regions".
# my_order(code, user) fetches an order the user holds (or fails); public(order) is what a reply carries.
ORDERS = {o["orderCode"]: o for o in DATA["orders"]}
ORDER_INTERNAL = {"carrier", "isSpecialLine", "departureRegion", "arrivalRegion", "carrierAttachList"}
ORDER_QUERIES = {"WAIT_CARRIER": ("待承运", "已中标"), "WAIT_START": ("待发车", "接货中"), "IN_TRANSPORT": ("运输中", "已发车"),
                 "j_alreadyArrived": ("运输已完成",), "WAIT_START_AND_IN_TRANSPORT": ("待发车", "接货中", "运输中", "已发车"),
                 "ALL": ("待承运", "已中标", "接货中", "待发车", "运输中", "已发车", "运输已完成")}


def public(order):
    return {k: v for k, v in order.items() if k not in ORDER_INTERNAL}


def my_order(code, user, states=None, action=""):
    order = ORDERS.get(code or "")
    if order is None or order["carrier"] != user["phone"]:
        raise Fail("没有该订单: %s" % (code or ""))
    if states and order["appOrderStatus"] not in states:
        raise Fail("订单当前状态为%s,不能%s" % (order["appOrderStatus"], action))
    return order


def in_region(code, region):
    """Area filter: none or 100000 (全国) takes all; a province or city code takes the cities under it."""
    return not code or code == "100000" or region.startswith(code.rstrip("0"))


def distance(lat1, lon1, lat2, lon2):
    """Metres between two points (haversine)."""
    r = math.radians
    a = math.sin(r(lat2 - lat1) / 2) ** 2 + math.cos(r(lat1)) * math.cos(r(lat2)) * math.sin(r(lon2 - lon1) / 2) ** 2
    return 2 * 6371000 * math.asin(math.sqrt(a))


def log_time(order, time_type, tip, address, report_code=""):
    order["timeTable"].append({"timeType": time_type, "timeStr": time.strftime("%Y-%m-%d %H:%M:%S"), "timeTip": tip,
                               "address": address, "reportCode": report_code})


@handler(TPS, "MOBILE_USERVEHICLEAREA_TPS")
def vehicle_area(entity, user, req):
    regions = DATA["regions"].get(entity.get("regioncode") or "")
    if regions is None:
        raise Fail("没有该区域: %s" % entity.get("regioncode"))
    return regions


@handler(TPS, "MOBILE_ORDER_QUERY")
def order_query(entity, user, req):
    states = ORDER_QUERIES.get(entity.get("optType"))
    if states is None:
        raise Fail("未知的查询类型: %s" % entity.get("optType"))
    special = "Y" if entity.get("isSpecialLine") == "Y" else "N"
    orders = [public(o) for o in ORDERS.values() if o["carrier"] == user["phone"] and o["appOrderStatus"] in states
              and o["isSpecialLine"] == special and in_region(entity.get("departure"), o["departureRegion"])
              and in_region(entity.get("arrivals"), o["arrivalRegion"]) and (entity.get("orderCode") or "") in o["orderCode"]]
    size = int(entity.get("pageSize") or 10)
    return orders[int(entity.get("page") or 0) * size:][:size]


@handler(TPS, "MOBILE_QUOTE_DETAIL")
def quote_detail(entity, user, req):
    if (entity.get("orderCode") or "") in SUPPLY:  # a supply order (货源) to quote on: see the supply block
        return [supply_view(SUPPLY[entity["orderCode"]], user)]
    order = ORDERS.get(entity.get("orderCode") or "")
    if order is None or order["carrier"] not in (None, user["phone"]):
        raise Fail("没有该订单: %s" % (entity.get("orderCode") or ""))
    return [public(order)]


@handler(TPS, "MOBILE_DETERMINECARRIER_VTS")
def determine_carrier(entity, user, req):
    order = my_order(entity.get("quotationid"), user, ("待承运", "已中标"), "确认承运")
    if order["isSpecialLine"] == "Y":
        raise Fail("专线订单请填写专线信息后确认承运")
    vehicle = entity.get("vehicleid")
    if not vehicle:
        raise Fail("请先绑定车辆")
    order["vehicleNo"] = vehicle
    order["appOrderStatus"] = "接货中" if order["orderCode"].startswith("CT") else "待发车"
    return []


@handler(TPS, "MOBILE_LTL_CONFIRM_CARRIER")
def ltl_confirm_carrier(entity, user, req):
    order = my_order(entity.get("orderCode"), user, ("待承运", "已中标"), "确认承运")
    if order["isSpecialLine"] != "Y":
        raise Fail("该订单不是专线订单")
    attach = entity.get("attachList") or []
    if order.get("isDryMix") == "Y" and not attach:
        raise Fail("干混订单请上传重量体积复核照片")
    for key in ("specialVehicleNo", "specialName", "specialMobile"):
        order[key] = entity.get(key) or ""
    order["carrierAttachList"] = attach
    order["vehicleNo"] = order["specialVehicleNo"]
    order["appOrderStatus"] = "待发车"
    return []


def located(entity):
    try:
        return float(entity["latitude"]), float(entity["longitude"])
    except (KeyError, TypeError, ValueError):
        raise Fail("未获取到当前位置,请打开定位后重试")


@handler(TPS, "MOBILE_REPORT_SERVICE")
def report_service(entity, user, req):
    order = my_order(entity.get("orderCode") or entity.get("trandaction"), user, ("接货中",), "报到")
    point = order["queryRightLonLatList"][0]
    if distance(*located(entity), float(point["departLat"]), float(point["departLon"])) > 2000:
        raise Fail("未在报到地点无法报道，请到达报到地点后再进行报道操作！")
    code = "BD" + order["orderCode"][2:]
    log_time(order, "报到时间", "报", point["departAddress"], code)
    order["appOrderStatus"] = "待发车"
    return [{"reportCode": code}]


@handler(TPS, "MOBILE_DRIVERSTART_TPS")
def driver_start(entity, user, req):
    order = my_order(entity.get("orderCode") or entity.get("trandaction"), user, ("待发车", "接货中"), "发车")
    if order["appOrderStatus"] == "接货中" and order["orderCode"].startswith("CT"):
        raise Fail("请先确认报到")
    for key in ("specialVehicleNo", "specialName", "specialMobile"):
        if entity.get(key):
            order[key] = entity[key]
    log_time(order, "发车时间", "发", order["departureAddress"])
    order["appOrderStatus"] = "运输中"
    return []


@handler(TPS, "MOBILE_DRIVERSTATEARRIVAL_TPS")
def driver_arrival(entity, user, req):
    order = my_order(entity.get("orderCode") or entity.get("trandaction"), user, ("运输中", "已发车"), "到达")
    avenue_id = entity.get("avenueId")
    if avenue_id:  # a stop on the way: it is reached and leaves the list of next stops
        avenue = next((a for a in order["avenueList"] if a["avenueId"] == avenue_id), None)
        if avenue is None:
            raise Fail("没有该经停站")
        order["avenueList"].remove(avenue)
        stop = next((p for p in order["queryRightLonLatList"] if p.get("sonDeptCode") == avenue["deptCode"]), {})
        log_time(order, "经停到达时间", "停", stop.get("rightAddress") or avenue["deptName"])
        return []
    log_time(order, "到达时间", "到", order["arrivalAddress"])
    order["appOrderStatus"] = "运输已完成"
    return []


@handler(TPS, "MOBILE_DRIVEREFUSE_VTS")
def driver_refuse(entity, user, req):
    order = my_order(entity.get("quotationid"), user, ("待承运", "已中标"), "拒绝承运")
    order["carrier"] = None
    return []


# ---- web login by QR code: posted to the TPS host bare {tokenid, qrcode, phonenumber}, without a type
SCAN_LOGINS = {}  # qrcode -> phone that authorised it; the web session waiting on that code logs in as this user


@handler(TPS, None)
def scan_login(entity, user, req):
    if entity.get("phonenumber") != user["phone"]:
        raise Fail("手机号与登录用户不符")
    if entity.get("qrcode") in SCAN_LOGINS:
        raise Fail("二维码已使用")
    SCAN_LOGINS[entity.get("qrcode")] = user["phone"]
    return []


# ---- supply (货源): lists to quote / quoted, quote and one second quote; MOBILE_QUOTE_DETAIL of a supply order (see quote_detail)
# SUPPLY: orderCode -> supply order, seeded from data.json "supply" (fields of SupplyItemRes / SupplyDetailRes) plus internal
# keys: departureRegion/arrivalRegion (city codes), quoteHoursLeft (quotationEndDate = server start + hours) and quotes =
# {phone: {price, times, remarks}}, each driver's latest price and how often he quoted (twice at most).
SUPPLY = {o["orderCode"]: o for o in DATA["supply"]}
SUPPLY_INTERNAL = {"departureRegion", "arrivalRegion", "quoteHoursLeft", "quotes"}
QUOTE_CAPS = (("DT", 16000), ("J", 16000), ("S", 16000), ("GX", 100000), ("ZC", None))  # any other type: 55000
for _supply in SUPPLY.values():
    _supply["quotationEndDate"] = time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(time.time() + _supply["quoteHoursLeft"] * 3600))


def supply_view(order, user):
    """The order as this driver sees it: his price, how often he quoted, his place among all prices (lowest first)."""
    view = dict({k: v for k, v in order.items() if k not in SUPPLY_INTERNAL}, quotePrice="", quotationtimes="0", ranking="")
    mine = order["quotes"].get(user["phone"])
    if mine:
        prices = sorted(int(q["price"]) for q in order["quotes"].values())
        view.update(quotePrice=mine["price"], quotationtimes=str(mine["times"]), ranking=str(prices.index(int(mine["price"])) + 1))
    return view


def quoting_open(order):
    return order["quotationEndDate"] > time.strftime("%Y-%m-%d %H:%M:%S")


def supply_query(entity, user, quoted):
    try:
        weight = float(entity.get("minWeight") or 0), float(entity.get("maxWeight") or 999999)
        volume = float(entity.get("minVolume") or 0), float(entity.get("maxVolume") or 999999)
    except ValueError:
        raise Fail("重量或体积条件格式错误")
    found = [supply_view(o, user) for o in SUPPLY.values()
             if (user["phone"] in o["quotes"]) == quoted and (quoted or quoting_open(o))
             and in_region(entity.get("departure"), o["departureRegion"]) and in_region(entity.get("arrivals"), o["arrivalRegion"])
             and weight[0] <= float(o["weight"]) <= weight[1] and volume[0] <= float(o["volume"]) <= volume[1]]
    size = int(entity.get("pageSize") or 10)
    return found[int(entity.get("page") or 0) * size:][:size]


@handler(TPS, "MOBILE_WAIT_SUPPLY_QUERY")
def wait_supply_query(entity, user, req):
    return supply_query(entity, user, False)


@handler(TPS, "MOBILE_ALREADY_SUPPLY_QUERY")
def already_supply_query(entity, user, req):
    return supply_query(entity, user, True)


@handler(TPS, "MOBILE_RECEIPT_TPS")
def receipt(entity, user, req):
    order = SUPPLY.get(entity.get("quotationNumber") or "")
    if order is None:
        raise Fail("没有该货源: %s" % (entity.get("quotationNumber") or ""))
    if not quoting_open(order):
        raise Fail("报价已截止")
    times = order["quotes"].get(user["phone"], {}).get("times", 0)
    if times >= 2:
        raise Fail("只能二次报价一次")
    price = entity.get("price") or ""
    if not price.isdigit() or int(price) <= 0:
        raise Fail("请输入大于0的整数")
    cap = next((c for prefix, c in QUOTE_CAPS if order["orderCode"].startswith(prefix)), 55000)
    if cap and int(price) > cap:
        raise Fail("报价金额不能大于%d" % cap)
    order["quotes"][user["phone"]] = {"price": str(int(price)), "times": times + 1, "remarks": entity.get("remarks") or ""}
    return []


# ---- finance reconciliation (财务): payables by business type, status, route, department and order code; confirm or feedback; department search
# FINANCE: seeded from data.json "finance" (fields of FinanceBean) plus internal keys carrier (phone), departureRegion/arrivalRegion,
# departureDeptCode and daysAgo (pickTime = server start - days).  checkStatus: ZC rows no_check|check_fail|check_success|prepaid,
# GX/CT rows (business type GX) checking|check_failed|check_successed|payed; "" = not billed yet, listed as unreconciled.
# MOBILE_ASSET_FEEDBACK with "content" is the driver's feedback (content, feedbackFee): stored on the bill, which then fails.
FINANCE = DATA["finance"]
FINANCE_INTERNAL = {"carrier", "departureRegion", "arrivalRegion", "departureDeptCode", "daysAgo"}
GX_STATUS = {"no_check": "checking", "check_fail": "check_failed", "check_success": "check_successed", "prepaid": "payed"}
for _bill in FINANCE:
    _bill["pickTime"] = time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(time.time() - _bill["daysAgo"] * 86400))


@handler(TPS, "MOBILE_ASSET_QUERY")
def asset_query(entity, user, req):
    business, status = entity.get("businessType"), entity.get("checkStatus") or ""
    if business not in ("ZC", "GX") or (status and status not in GX_STATUS):
        raise Fail("查询条件错误")
    states = {status if business == "ZC" else GX_STATUS.get(status)} | ({""} if status == "no_check" else set())
    since = time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(time.time() - 92 * 86400)) if entity.get("intervalDate") == "threeMonths" else ""
    bills = [{k: v for k, v in f.items() if k not in FINANCE_INTERNAL} for f in FINANCE
             if f["carrier"] == user["phone"] and f["orderCode"].startswith("ZC") == (business == "ZC")
             and (not status or f["checkStatus"] in states) and f["pickTime"] >= since
             and entity.get("departureDeptCode") in (None, "", f["departureDeptCode"])
             and in_region(entity.get("departure"), f["departureRegion"]) and in_region(entity.get("arrivals"), f["arrivalRegion"])
             and (entity.get("orderCode") or "") in f["orderCode"]]
    size = int(entity.get("pageSize") or 10)
    return bills[int(entity.get("page") or 0) * size:][:size]


@handler(TPS, "MOBILE_ASSET_FEEDBACK")
def asset_feedback(entity, user, req):
    bill = next((f for f in FINANCE if f["carrier"] == user["phone"] and f["orderCode"] == entity.get("orderCode")), None)
    if bill is None:
        raise Fail("没有该对账单: %s" % (entity.get("orderCode") or ""))
    if bill["checkStatus"] == "":
        raise Fail("该运单未开单,无法对账")
    if "content" in entity:
        if bill["checkStatus"] not in ("no_check", "check_fail", "checking", "check_failed"):
            raise Fail("该对账单当前不能反馈")
        if not (entity.get("content") or "").strip():
            raise Fail("请输入回复内容")
        bill.update(content=entity["content"], feedbackFee=entity.get("feedbackFee") or "",
                    checkStatus="check_fail" if bill["orderCode"].startswith("ZC") else "check_failed")
        return []
    if bill["orderCode"].startswith("ZC"):
        if entity.get("checkStatus") != "check_success" or bill["checkStatus"] not in ("no_check", "check_fail"):
            raise Fail("该对账单当前不能确认")
        try:
            if float(entity.get("shouldPay")) != float(bill["shouldPay"]):
                raise ValueError
        except (TypeError, ValueError):
            raise Fail("实际应付金额与对账单不符")
        bill["checkStatus"] = "check_success"
    else:
        if entity.get("id") != bill["id"] or entity.get("isConfirm") != "Y" or bill["checkStatus"] not in ("checking", "check_failed"):
            raise Fail("该对账单当前不能确认")
        bill["checkStatus"] = "check_successed"
    return []


@handler(TPS, "MOBILE_QUERY_DEPARTURE_DEPT")
def departure_dept_query(entity, user, req):
    return [d for d in DATA["departments"] if (entity.get("departureDeptName") or "") in d["departureDeptName"]]


# ---- personal-info certification (addDriverInformation): fields of bean/User, photos whose file names hold the kind
DRIVER_PHOTOS = ("ID_CARD_FRONT", "ID_CARD_BACK", "DRIVING_LICENSE")
DRIVER_MODES = ("NORMAL", "BLUR", "DISLOCATION", "WITHOUT_LICENSE", "OTHER")


def keep_photos(req, field, folder, kinds, paths):
    """Stores the uploaded files of this part whose names hold a kind (one per kind, replacing the earlier one)."""
    by_kind = {k: p for p in paths for k in kinds if k in p}
    for name, filename, data in req.files:
        kind = next((k for k in kinds if name == field and k in filename), None)
        if kind and data:
            by_kind[kind] = "%s/%s.png" % (folder, kind)
            FILES[by_kind[kind]] = data
    return by_kind


@handler(UPLOAD, "addDriverInformation")
def add_driver_information(entity, user, req):
    driver = rds_driver(user, entity.get("mobile"))
    if driver and driver["auditStatus"] == "0":
        raise Fail("个人信息正在审核中,请勿重复提交")
    mode, manual = entity.get("mode") or "NORMAL", entity.get("input") == "Y"
    if mode not in DRIVER_MODES or manual == (mode == "NORMAL"):
        raise Fail("认证状态错误")
    photos = keep_photos(req, "driverInformationFiles", "driver/" + user["phone"], DRIVER_PHOTOS, (driver or {}).get("paths", []))
    needed = DRIVER_PHOTOS[:2] if mode == "WITHOUT_LICENSE" else DRIVER_PHOTOS
    if any(k not in photos for k in needed):
        raise Fail("请上传身份证正反面及驾驶证照片")
    if not manual and (not entity.get("contacts") or len(entity.get("identityCard") or "") != 18):
        raise Fail("未识别到身份证信息,请重新拍摄或选择人工审核")
    if mode != "WITHOUT_LICENSE" and not entity.get("drivinLicenseType"):
        raise Fail("请选择驾照类型")
    if mode == "OTHER" and not (entity.get("remark") or "").strip():
        raise Fail("请填写备注")
    user["driverInfo"] = dict({k: entity.get(k) or "" for k in ("contacts", "identityCard", "contactsAddress",
                               "drivinLicenseType", "input", "remark")}, mode=mode, auditStatus="0", paths=list(photos.values()))


# ---- vehicle certification (vehicleSideAdd), plate check, bind / unbind: DATA["vehicles"] plate -> fields of bean/VehicleInfo
# plus phone (the driver who certified it) and auditStatus; a user's bound plate is his carNumber.
CAR_PHOTOS = ("VEHICLE_LICENSE0", "VEHICLE_LICENSE1", "OPERATION_LICENSE", "INSURANCE_LICENSE", "MAINTENANCE_LICENSE")


def is_plate(no):
    return 7 <= len(no) <= 8 and "\u4e00" <= no[0] <= "\u9fa5" and no[1].isupper() and no[1:].isalnum() and no[1:] == no[1:].upper()


def menu_name(parent, code):
    return next((m["menuName"] for m in DATA["configMenus"][parent] if m["menuCode"] == code), None)


@handler(RDS, "VEHICLENO_CERTIFIED_QUERY")
def vehicle_certified_query(entity, user, req):
    no = entity.get("vehicleNo") or user.get("carNumber") or ""
    vehicle = DATA["vehicles"].get(no)
    if no != user.get("carNumber") or vehicle is None or "vehicleNo" not in vehicle:
        raise Fail("未查询到车辆信息")
    return vehicle


@handler(RDS, "ISVEHICLENO_QUERY")
def is_vehicle_no_query(entity, user, req):
    vehicle = DATA["vehicles"].get(entity.get("vehicleNo") or "")
    if vehicle is None or vehicle.get("id") == entity.get("id"):
        return {"errMsg": ""}
    if vehicle.get("phone") not in (None, user["phone"]):
        return {"errMsg": "该车牌已被其他司机认证"}
    if vehicle.get("vehicleVIN") and vehicle["vehicleVIN"] != entity.get("vehicleVIN"):
        return {"errMsg": "车架号与已认证的车辆不一致"}
    return {"errMsg": ""}


@handler(UPLOAD, "vehicleSideAdd")
def vehicle_side_add(entity, user, req):
    driver = rds_driver(user, entity.get("phone"))
    if not driver or driver["auditStatus"] != "1":
        raise Fail("请先完成个人信息认证")
    no = entity.get("vehicleNo") or ""
    if not is_plate(no) or len(entity.get("vehicleVIN") or "") != 17 or not entity.get("nameOfOwner"):
        raise Fail("请填写正确的车牌号、车架号和车辆所有人")
    if user.get("carNumber") not in ("", no):
        raise Fail("请先解绑当前车辆,再认证新的车辆")
    old = DATA["vehicles"].get(no, {})
    if old.get("phone") not in (None, user["phone"]):
        raise Fail("该车牌已被其他司机认证")
    if old.get("auditStatus") == "0" and "vehicleNo" in old:
        raise Fail("车辆信息正在审核中,请勿重复提交")
    if menu_name("VEHICLE_TYPE", entity.get("vehicleTypeMenu")) is None or menu_name("BOX_TYPE", entity.get("vehicleVan")) is None:
        raise Fail("请选择车型和厢型")
    try:
        if float(entity.get("volumeRated")) <= 0 or float(entity.get("weightRated")) >= float(entity.get("weightTotal")):
            raise ValueError
    except (TypeError, ValueError):
        raise Fail("额定体积或载重信息不正确")
    if entity.get("input") != "Y" and entity.get("mode") not in (None, "", "NORMAL"):
        raise Fail("非正常认证需人工审核")
    photos = keep_photos(req, "vehicleInformationFiles", "vehicle/" + no, CAR_PHOTOS, old.get("urlList", []))
    if any(k not in photos for k in CAR_PHOTOS[:4]):
        raise Fail("请上传行驶证主副页、营运证和保险卡照片")
    vehicle = {k: v for k, v in entity.items() if k not in ("id", "urlList", "auditStatus", "phone")}
    vehicle.update(id=old.get("id") or "V%04d" % (len(DATA["vehicles"]) + 1), phone=user["phone"], auditStatus="0",
                   urlList=list(photos.values()), vehicleTypeMenuValue=menu_name("VEHICLE_TYPE", entity["vehicleTypeMenu"]),
                   vehicleVanValue=menu_name("BOX_TYPE", entity["vehicleVan"]))
    DATA["vehicles"][no] = vehicle
    user["carNumber"] = no  # the certified car is attached to this driver


@handler(FORM, "getBanCarNoAndUpdate")
def bind_car(entity, user, req):
    if entity.get("phone") != user["phone"]:
        raise Fail("只能为本人绑定车辆")
    no = entity.get("vehicleNo") or ""
    vehicle = DATA["vehicles"].get(no)
    if vehicle is None or vehicle.get("auditStatus") != "1":
        raise Fail("该车辆未通过认证,请先认证车辆")
    if entity.get("vehicleVIN") and entity["vehicleVIN"] != vehicle.get("vehicleVIN"):
        raise Fail("车架号与车辆信息不一致")
    if user.get("carNumber") == no:
        raise Fail("当前已经绑定该车牌号,无需再次绑定")
    if user.get("carNumber"):
        raise Fail("请先解绑当前车辆")
    user["carNumber"] = no
    return {}


@handler(FORM, "relieveDriver")
def relieve_driver(entity, user, req):
    if entity.get("phone") != user["phone"]:
        raise Fail("只能解绑本人的车辆")
    if not user.get("carNumber"):
        raise Fail("当前未绑定车辆")
    user["carNumber"] = ""
    return {}


# ---- intention lines: DATA["intentionLines"] phone -> [IntentionLineRes]; type "0" = the city, "1" = a line
@handler(RDS, "INTENTIONLINE_QUERY")
def intention_line_query(entity, user, req):
    rds_driver(user, entity.get("phone"))
    lines = DATA["intentionLines"].get(user["phone"], [])
    start = int(entity.get("startnum") or 0)
    return lines[start:start + int(entity.get("pageSize") or 10)]


@handler(RDS, "INTENTIONLINE_ADD")
def intention_line_add(entity, user, req):
    rds_driver(user, decrypt(entity.get("phoneNumber")))
    if DATA["vehicles"].get(user.get("carNumber") or "", {}).get("auditStatus") != "1":
        raise Fail("请先完成车辆信息认证")
    keys = ("startingCity", "startingCityCode", "arriveCity", "arriveCityCode", "type")
    entries = [{k: e.get(k) or "" for k in keys} for e in entity.get("intenTionEntity") or []]
    if any(e.get("phone") != user["phone"] for e in entity.get("intenTionEntity") or []):
        raise Fail("只能提交本人的意向线路")
    cities, lines = [e for e in entries if e["type"] == "0"], [e for e in entries if e["type"] == "1"]
    if len(cities) != 1 or len(cities) + len(lines) != len(entries):
        raise Fail("意向城市只能有一个")
    if not lines or len(lines) > 10:
        raise Fail("常跑线路为1至10条")
    if any(not (e["startingCity"] and e["startingCityCode"] and e["arriveCity"] and e["arriveCityCode"]) for e in lines):
        raise Fail("请选择线路的出发城市和到达城市")
    if len({(e["startingCityCode"], e["arriveCityCode"]) for e in lines}) != len(lines):
        raise Fail("不能提交重复线路")
    DATA["intentionLines"][user["phone"]] = cities + lines


# ---- abnormal report and its history: REPORTS, newest last; the orders to report on are the driver's orders under way
ABNORMAL_TYPES = {"EXTYPE_ELTQ": "恶劣天气", "EXTYPE_ZFFL": "政府封路", "EXTYPE_CKCL": "查扣车辆", "EXTYPE_XLRX": "修路绕行",
                  "EXTYPE_BCSG": "本车事故", "EXTYPE_BCGZ": "本车故障", "EXTYPE_OTHER": "其他"}
REPORTS = []


def own_phone(entity, user):
    if entity.get("phone") != user["phone"]:
        raise Fail("手机号与登录用户不符")


def orders_under_way(user):
    return [o for o in ORDERS.values() if o["carrier"] == user["phone"] and o["appOrderStatus"] in ORDER_QUERIES["WAIT_START_AND_IN_TRANSPORT"]]


@handler(TPS, "MOBILE_APP_QUERYORDER_DRIVER")
def abnormal_order_query(entity, user, req):
    own_phone(entity, user)
    size = int(entity.get("pageSize") or 20)
    return [{"orderNo": o["orderCode"]} for o in orders_under_way(user)][int(entity.get("page") or 0) * size:][:size]


@handler(TPS, "MOBILE_APP_EXCEPTTION_MSG_SAVE")
def abnormal_save(entity, user, req):
    own_phone(entity, user)
    if entity.get("orderNo") not in [o["orderCode"] for o in orders_under_way(user)]:
        raise Fail("该订单不在运输中,不能上报异常")
    if entity.get("excepttionType") not in ABNORMAL_TYPES:
        raise Fail("请选择异常类型")
    try:
        hours = float(entity.get("excepttionTime"))
    except (TypeError, ValueError):
        hours = 0
    if not 0 < hours <= 24 or hours * 2 != int(hours * 2):
        raise Fail("异常时长须为0.5至24小时")
    if not (entity.get("address") or "").strip():
        raise Fail("请填写异常地址")
    report = {k: entity.get(k) or "" for k in ("orderNo", "vehicleNo", "address", "excepttionType", "remark")}
    report.update(phone=user["phone"], excepttionTime=str(hours), msgState="未处理", createdateStr=time.strftime("%Y-%m-%d %H:%M:%S"))
    for attach in entity.get("attachList") or []:
        if attach.get("remark") in ("one", "two"):
            path = "abnormal/%d/%s" % (len(REPORTS) + 1, attach.get("attachName") or attach["remark"])
            FILES[path] = base64.b64decode(attach.get("attachStr") or "")
            report["path1" if attach["remark"] == "one" else "path2"] = path
    REPORTS.append(report)
    return []


@handler(TPS, "MOBILE_APP_QUERYHISTORY_DRIVER")
def abnormal_history(entity, user, req):
    own_phone(entity, user)
    mine = [dict(r, excepttionType=ABNORMAL_TYPES[r["excepttionType"]]) for r in reversed(REPORTS) if r["phone"] == user["phone"]]
    size = int(entity.get("limit") or 10)
    return mine[int(entity.get("start") or 0) * size:][:size]


# ---- avatar: orderCode "1" uploads {attachName, attachStr base64}, "0" downloads it
@handler(TPS, "MOBILE_USERPICMANAGE_TPS")
def user_face(entity, user, req):
    if entity.get("orderCode") == "0":
        return [dict(user["face"], orderCode="0")] if user.get("face") else []
    if entity.get("orderCode") != "1":
        raise Fail("操作类型错误")
    try:
        data = base64.b64decode(entity.get("attachStr") or "", validate=False)
    except binascii.Error:
        data = b""
    if not data:
        raise Fail("请上传头像图片")
    user["face"] = {"attachName": entity.get("attachName") or "user_face.png", "attachStr": base64.b64encode(data).decode()}
    FILES["face/%s.png" % user["phone"]] = data
    return []


# ---- messages: DATA["messages"] phone -> [NewsBean]; a DETAIL query lists the user's own, newest first
@handler(TPS, "MOBILE_QUERY_MESSAGE_TPS")
def query_message(entity, user, req):
    if entity.get("optType") != "DETAIL":
        raise Fail("操作类型错误")
    if decrypt(entity.get("phoneNumber")) != user["phone"]:
        raise Fail("手机号与登录用户不符")
    return sorted(DATA["messages"].get(user["phone"], []), key=lambda m: m["createDate"], reverse=True)


# ---- orders, continued: pick-up / delivery of J/S orders (接货开始, 接货完成, 派送), sign for delivery per consignee,
# arrival / waybill photos and goods pictures, exception feedback, connect transport and real plate, handover tasks.
# Extra keys of an order: deliveryOrderType "J"|"S" and cargoDeliveryState ""|"1"|"2"|"3" (接货开始 -> 接货完成 -> 派送);
# imagesStr / expressBillPathStr {WAYBILL_RECEIPT, HEADSTOCK, TAILSTOCK, CONTRACT, path1..path4} hold base64 photos;
# warehouseCosigneeList[] of CC orders (trackingNumber, signState "" | "0" normal | "1" abnormal); internal keys:
# connectTransports [ConnectTransportRes], handoverTasks [TransportTaskInfoEnity] under transportTaskNo, signatureList.
ORDER_INTERNAL.update({"connectTransports", "handoverTasks", "transportTaskNo", "signatureList"})
SIGN_PHOTOS = {}  # (orderNo, waybillNo) -> attachList sent with the sign-for
CARGO_STEPS = {"1": ("接货开始", ("", "0")), "2": ("接货完成", ("1",)), "3": ("派送", ("2",))}  # step: name, states before it
PHOTO_SLOTS = {"one": "WAYBILL_RECEIPT", "two": "HEADSTOCK", "three": "TAILSTOCK", "four": "CONTRACT"}  # arrival photo remarks
PHOTO_NAMES = {"运单/回单.jpg": "WAYBILL_RECEIPT", "车头照片.jpg": "HEADSTOCK", "车尾照片.jpg": "TAILSTOCK", "合同照片.jpg": "CONTRACT"}


def millis_time(value):
    try:
        return time.strftime("%Y-%m-%d %H:%M:%S", time.localtime(int(value) / 1000))
    except (TypeError, ValueError):
        raise Fail("派送时间有误")


@handler(TPS, "VEHICLELEAVETIME_TPS")
def vehicle_leave_time(entity, user, req):
    left = [row["timeStr"] for row in my_order(entity.get("orderCode"), user)["timeTable"] if row["timeTip"] == "发"]
    if not left:
        raise Fail("车辆尚未发车")
    return [{"vehicleLeaveTime": left[-1]}]


@handler(TPS, "MOBILE_CARGO_TRAJECTORY_TPS")
def cargo_trajectory(entity, user, req):
    order = my_order(entity.get("orderCode"), user)
    if order.get("deliveryOrderType") not in ("J", "S"):
        raise Fail("该订单不是接送货订单")
    step = str(entity.get("cargoDeliveryState"))
    name, before = CARGO_STEPS.get(step, ("", ()))
    if order.get("cargoDeliveryState", "") not in before:
        raise Fail("当前货物状态不能%s" % (name or "操作"))
    if order["appOrderStatus"] not in (("运输已完成",) if step == "3" else ("待承运", "已中标")):
        raise Fail("订单当前状态为%s,不能%s" % (order["appOrderStatus"], name))
    if step == "1":
        if not entity.get("deliveryVehicleNumber"):
            raise Fail("请输入承运车牌号")
        order["deliveryVehicleNumber"] = entity["deliveryVehicleNumber"]
    if step == "3":
        start, end = millis_time(entity.get("startDate")), millis_time(entity.get("endDate"))
        if start > end:
            raise Fail("结束时间不能早于开始时间")
        order["deliveryStartDate"], order["deliveryEndDate"] = start, end
    order["cargoDeliveryState"] = step
    return []


@handler(TPS, "MOBILE_LTL_CONFIRM_CARRIER")
def ltl_confirm_after_pick_up(entity, user, req, _confirm=TPS["MOBILE_LTL_CONFIRM_CARRIER"][0]):
    order = my_order(entity.get("orderCode"), user)
    if order.get("deliveryOrderType") in ("J", "S") and order.get("cargoDeliveryState", "") in ("", "0", "1"):
        raise Fail("请确认是否接货完成")
    return _confirm(entity, user, req)


@handler(TPS, "MOBILE_DRIVERSTATEARRIVAL_TPS")
def arrival_with_papers(entity, user, req, _arrive=TPS["MOBILE_DRIVERSTATEARRIVAL_TPS"][0]):
    """接货完成 of J/S orders needs the customer's signature; 到达 of ZC orders brings its photos (4 with a receipt)."""
    order = my_order(entity.get("orderCode") or entity.get("trandaction"), user, ("运输中", "已发车"), "到达")
    signatures, photos = entity.get("signatureList") or [], entity.get("attachList") or []
    if order["orderType"] in ("J", "S") and order.get("isPilot") != "Y" and not any(s.get("attachStr") for s in signatures):
        raise Fail("请先签字")
    if order["orderType"] == "ZC":
        names = {p.get("attachName") for p in photos if p.get("attachStr")}
        if order.get("hasReturnReceipt") == "Y" and len(names) < 4:
            raise Fail("请上传四张照片")
        if entity.get("abnormalState") == "Y" and not {"签收单照.jpg", "货损照.jpg"} <= names:
            raise Fail("请先上传签收单照和货损照照片后再到达")
    result = _arrive(entity, user, req)
    if signatures:
        order["signatureList"] = signatures
    for photo in photos:
        if photo.get("remark") in PHOTO_SLOTS:
            order.setdefault("imagesStr", {})[PHOTO_SLOTS[photo["remark"]]] = photo.get("attachStr")
    if order["orderType"] == "ZC":
        order["abnormalState"] = entity.get("abnormalState") or "N"
    return result


def cosignee(order, waybill_no):
    found = next((c for c in order.get("warehouseCosigneeList") or [] if c["trackingNumber"] == waybill_no), None)
    if found is None:
        raise Fail("没有该运单: %s" % (waybill_no or ""))
    return found


@handler(TPS, "MOBILE_SIGNSTATE_TPS")
def sign_state(entity, user, req):
    order = my_order(entity.get("orderNo"), user, ("运输中", "已发车"), "签收")
    waybill = cosignee(order, entity.get("waybillNo"))
    if waybill["signState"] in ("0", "1"):
        raise Fail("该运单已签收")
    state, photos = entity.get("signState"), [a for a in entity.get("attachList") or [] if a.get("attachStr")]
    if state not in ("0", "1"):
        raise Fail("签收状态有误")
    if state == "1" and not (entity.get("abnormalType") and entity.get("abnormalCause")):
        raise Fail("请选择异常类型和异常原因")
    if not photos:
        raise Fail("拍照才能提交噢！")
    waybill.update(signState=state, signTime=time.strftime("%Y-%m-%d %H:%M:%S"), updateUser=user["phone"],
                   abnormalType=entity.get("abnormalType") or "", abnormalCause=entity.get("abnormalCause") or "",
                   abnormityDescription=entity.get("abnormityDescription") or "")
    SIGN_PHOTOS[(order["orderCode"], waybill["trackingNumber"])] = photos
    order["signedCount"] = str(sum(c["signState"] in ("0", "1") for c in order["warehouseCosigneeList"]))
    return []


@handler(TPS, "MOBILE_SIGNSTATEPHONE_TPS")
def sign_photos(entity, user, req):
    if entity.get("phonenumber") != user["phone"]:
        raise Fail("手机号与登录用户不符")
    order = my_order(entity.get("orderNo"), user)
    waybill = cosignee(order, entity.get("waybillNo"))
    return [{"warehouseCosigneeList": [{"attachList": SIGN_PHOTOS.get((order["orderCode"], waybill["trackingNumber"]))}]}]


@handler(TPS, "MOBILE_USERUPDATEEXPRESSBILL_TPS")
def upload_arrival_photo(entity, user, req):
    order = my_order(entity.get("orderCode"), user, ("运输已完成",), "上传到达照片")
    if order["orderType"] not in ("ZC", "S"):
        raise Fail("该订单无需上传到达照片")
    slot = PHOTO_NAMES.get(entity.get("attachName"))
    if slot is None or not entity.get("attachStr"):
        raise Fail("照片有误: %s" % (entity.get("attachName") or ""))
    order.setdefault("imagesStr" if order["orderType"] == "ZC" else "expressBillPathStr", {})[slot] = entity["attachStr"]
    return []


@handler(TPS, "MOBILE_ORDER_IMG_URL")
def order_image(entity, user, req):
    path = entity.get("urlOrderImgList") or ""
    if path not in FILES:
        raise Fail("图片不存在: %s" % path)
    return [{"attachStr": base64.b64encode(FILES[path]).decode()}]


@handler(TPS, "MOBILE_ARRIVEPHONE_TPS")
def arrive_phone(entity, user, req):
    """state "1": exception feedback (remark + photos) on an order not yet done; "0": special-line info before arrival."""
    order = my_order(entity.get("orderNo"), user)
    if entity.get("state") == "1":
        remark = (entity.get("remark") or "").strip()
        if order["appOrderStatus"] == "运输已完成":
            raise Fail("订单已完成,不能反馈")
        if not remark or len(remark) > 200:
            raise Fail("请输入1-200字的反馈原因")
        images = order.setdefault("imagesStr", {})
        photos = [a["attachStr"] for a in entity.get("attachList") or [] if a.get("attachStr")][:4]
        for i in range(4):
            images["path%d" % (i + 1)] = photos[i] if i < len(photos) else ""
        order["feedbackStr"] = remark
        return []
    if entity.get("state") != "0":
        raise Fail("未知的状态: %s" % (entity.get("state") or ""))
    if order["appOrderStatus"] not in ("运输中", "已发车"):
        raise Fail("订单当前状态为%s,不能提交专线信息" % order["appOrderStatus"])
    if not (entity.get("address") and entity.get("contacts") and entity.get("contactnumber")):
        raise Fail("专线地址、联系人和电话不能为空")
    order.update(contactsAddress=entity["address"], contacts=entity["contacts"], contactsNum=entity["contactnumber"])
    return []


@handler(TPS, "MOBILE_APP_SL_VEHICLE_QUERY")
def connect_transport_query(entity, user, req):
    return my_order(entity.get("orderCode"), user).get("connectTransports", [])


@handler(TPS, "MOBILE_APP_SL_VEHICLE_SAVE")
def vehicle_save(entity, user, req):
    """type "1": the real plate of a GX order under way or done (once); else one of at most 2 connect transports."""
    plate = (entity.get("vehicleNo") or "").strip()
    if not plate:
        raise Fail("请输入车牌号")
    if entity.get("type") == "1":
        order = my_order(entity.get("orderCode"), user, ("运输中", "已发车", "运输已完成"), "录入真实车牌号")
        if order["orderType"] != "GX":
            raise Fail("只有干线订单需录入真实车牌号")
        if order.get("realVehicle"):
            raise Fail("真实车牌号已录入")
        order["realVehicle"] = plate
        return []
    order = my_order(entity.get("orderCode"), user, ("运输中", "已发车"), "录入接驳信息")
    if order["isSpecialLine"] != "Y":
        raise Fail("该订单不是专线订单")
    rides = order.setdefault("connectTransports", [])
    if len(rides) >= 2:
        raise Fail("已录入两次接驳信息,不可再次添加")
    phone = entity.get("driverPhone") or ""
    if not entity.get("driverName") or len(phone) != 11 or not phone.isdigit():
        raise Fail("请输入司机姓名和正确手机号")
    rides.append({"id": "%s-%d" % (order["orderCode"], len(rides) + 1), "num": str(len(rides) + 1), "orderCode": order["orderCode"],
                  "vehicleNo": plate, "driverName": entity["driverName"], "driverPhone": phone,
                  "createUser": entity.get("createUser") or "", "createTime": time.strftime("%Y-%m-%d %H:%M:%S")})
    order["vehicleFlag"] = str(len(rides))
    return []


@handler(TPS, "TPS_HANDOVER_LIST")
def handover_list(entity, user, req):
    order = my_order(entity.get("orderCode"), user)
    tasks = [t for t in order.get("handoverTasks", []) if entity.get("state") in (None, "", t["status"])]
    if not tasks:
        return []
    limit = int(entity.get("limit") or 10)
    return [{"orderCode": order["orderCode"], "transportTaskNo": order["transportTaskNo"], "status": order["appOrderStatus"],
             "transportTaskInfoEnity": tasks[int(entity.get("start") or 0) * limit:][:limit]}]


@handler(TPS, "TPS_AUTOMATIC_DEPARTURE")
def handover_operate(entity, user, req):
    """Depart (ONTHEWAY) a task waiting to start or arrive (ARRIVED) one under way, within 1 km of its departure / arrival."""
    task = next((t for o in ORDERS.values() if o["carrier"] == user["phone"] for t in o.get("handoverTasks", [])
                 if t["taskBillNo"] == entity.get("taskBillNo") and t["taskPlanId"] == entity.get("taskPlanId")), None)
    if task is None:
        raise Fail("没有该交接单: %s" % (entity.get("taskBillNo") or ""))
    if entity.get("optType") not in ("manual", "auto"):
        raise Fail("未知的操作方式")
    steps = {"ONTHEWAY": ("待发车", "运输中", "depart", "departDate", "出发"), "ARRIVED": ("运输中", "已到达", "arrival", "arrivalDate", "到达")}
    if entity.get("status") not in steps:
        raise Fail("未知的操作: %s" % (entity.get("status") or ""))
    before, after, point, date, name = steps[entity["status"]]
    if task["status"] != before:
        raise Fail("交接单当前状态为%s,不能%s" % (task["status"], name))
    lat, lon = located(entity)
    if distance(lat, lon, float(task[point + "Latitude"]), float(task[point + "Longitude"])) > 1000:
        raise Fail("不在范围内，不允许%s" % name)
    task.update(status=after, optType=entity["optType"])
    task[date] = time.strftime("%Y-%m-%d %H:%M:%S")
    return []


# ---------------------------------------------------------------- HTTP

class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        path, ctype = urlsplit(self.path).path, self.headers.get("Content-Type", "")
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0))
        try:
            if path == "/test/version":
                return self.reply(set_version(json.loads(body)))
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
            if path.startswith("/ocr/"):
                status, data, headers = ocr(path[4:], json.loads(body), self)
                return self.reply(data, status=status, headers=headers)
        except (ValueError, AttributeError):
            return self.send_error(400, "bad request body")
        self.send_error(404)

    def do_GET(self):
        url = urlsplit(self.path)
        if url.path == "/rds/rdsPermissionTool/getShowImage":
            name = parse_qs(url.query).get("path", [""])[0]
        elif url.path.startswith("/download/"):
            name = url.path[10:]
        elif url.path == "/test/scanlogin":
            return self.reply(SCAN_LOGINS.get(parse_qs(url.query).get("qrcode", [""])[0], "").encode(), "text/plain;charset=UTF-8")
        elif url.path == "/test/smscode":
            return self.reply(sms_code_for_tests(url.query).encode(), "text/plain;charset=UTF-8")
        elif url.path in PAGES:
            with open(PAGES[url.path], "rb") as page:
                return self.reply(page.read(), "text/html;charset=UTF-8")
        else:
            return self.send_error(404)
        if name not in FILES:
            return self.send_error(404)
        self.reply(FILES[name], mimetypes.guess_type(name)[0] or "application/octet-stream")

    def reply(self, data, ctype="application/json;charset=UTF-8", status=200, headers=None):
        if not isinstance(data, bytes):
            data = json.dumps(data, ensure_ascii=False).encode("utf-8")
        self.send_response(status)
        for name, value in (headers or {}).items():
            self.send_header(name, value)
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
