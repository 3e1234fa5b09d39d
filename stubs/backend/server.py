#!/usr/bin/env python3
"""Stand-in backend for the B12 School Bus app (Python 3.11 standard library only).

It stands in, on one HTTPS port, for every host the app names: the API host of both versions
(main/ApiService.kt, ApiService.java, including /connect/token and /api/verify_phone_number), the
tracking host (/events/check_point_for_polygons), the report host (/api/Report), the sign-in
service used through AppAuth (/connect/authorize, /connect/token) and the connectivity probe and
heartbeat of CallbackWithRetry.java (/generate_204, /api/heartbeat/getheartbeat). The app keeps
the path of each fixed URL and is pointed here with -Db12.host=https://localhost:PORT.

Start:  python3 stubs/backend/server.py [--port 0] [--state target/stub]
On start it makes, if missing, STATE/cert.pem + key.pem (self-signed, localhost and 127.0.0.1)
and STATE/trust.p12 (PKCS12, password "changeit") for -Djavax.net.ssl.trustStore, listens on
127.0.0.1 and prints one line "PORT <n>". Each request is logged to STATE/server.log (emptied at
start), and each verification code as an SMS gateway would send it, on a line of its own:
"<time> SMS to <msisdn>: <6 digits>", the msisdn being dial code + number, digits only.

seed.json (read at start, never written) holds: settings (token and code lifetimes, the tracking
configuration handed out with a started trip), OAuth clients (id and allowed redirect URIs; secrets
are not checked), countries, tenants (with logistics officers), not-onboarded reasons, trip
assistants (phone, e-mail, tenant), trips (AM=1/PM=0, area, round, assistant), students with
guardians, addresses, trip memberships (address, absent) and temporary moves. "/img/..." values
are served by this server as small generated PNGs.

Control surface for tests: GET /stub/state, POST /stub/reset, POST /stub/expire-tokens,
POST /stub/fail?path=<path>&times=<n>&status=<code> (status 0 drops the connection).
"""
import argparse
import base64
import copy
import datetime
import hashlib
import json
import os
import secrets
import socket
import ssl
import struct
import subprocess
import sys
import threading
import time
import zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from types import SimpleNamespace
from urllib.parse import parse_qs, urlencode, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
LOCK = threading.RLock()
ROUTES = {}
S = SimpleNamespace()  # mutable state, rebuilt from the seed by reset()
LOG = None


class ApiError(Exception):
    """An ABP-style failure: HTTP status plus error.message."""
    def __init__(self, status, message):
        super().__init__(message)
        self.status, self.message = status, message


class OAuthError(Exception):
    def __init__(self, error, description, status=400):
        super().__init__(description)
        self.error, self.description, self.status = error, description, status


class Reply:
    def __init__(self, status, body=None, headers=None, ctype="application/json; charset=utf-8"):
        self.status, self.body, self.headers, self.ctype = status, body, headers or {}, ctype


def route(method, path, auth=False):
    def register(fn):
        ROUTES[(method, path.lower())] = (fn, auth)
        return fn
    return register


def log(line):
    with LOCK:
        LOG.write(f"{datetime.datetime.now().isoformat(timespec='milliseconds')} {line}\n")
        LOG.flush()


def now_iso():
    return datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%dT%H:%M:%S")


# ---------------------------------------------------------------- state and seed lookups

def reset():
    S.memberships = copy.deepcopy(SEED["memberships"])
    S.moves = copy.deepcopy(SEED["moves"])
    S.addresses = copy.deepcopy(SEED["addresses"])
    S.instances, S.boardings, S.left_without, S.fixes, S.reports = [], [], [], [], []
    S.access, S.refresh, S.codes, S.auth_codes, S.fails = {}, {}, {}, {}, {}
    S.next_instance = 1
    S.next_address = 1 + max([a["id"] for a in S.addresses] + [0])


def one(items, **match):
    return next((i for i in items if all(i.get(k) == v for k, v in match.items())), None)


def msisdn(phone):
    """Digits only, no leading 00, and a national 0 after a known dial code dropped."""
    digits = "".join(c for c in str(phone or "") if c.isdigit())
    if digits.startswith("00"):
        digits = digits[2:]
    for c in SEED["countries"]:
        if digits.startswith(c["dial"] + "0"):
            return c["dial"] + digits[len(c["dial"]) + 1:]
    return digits


def tenant_json(t, host):
    keys = ("id", "tenantName", "phoneNumber", "preferredIdp")
    return dict({k: t[k] for k in keys}, tenantLogoUrl=img(t["tenantLogoUrl"], host),
                tenantLogoUrlThumbnail=img(t["tenantLogoUrlThumbnail"], host))


def img(path, host):
    return f"https://{host}{path}" if path and path.startswith("/img/") else path


def moved_out(trip_id, user_id):
    return one(S.moves, originalTripId=trip_id, userId=user_id) is not None


def entries(trip_id):
    """(membership, flags) for everyone listed on a trip: its own members and those moved in."""
    out = [(m, {"isTempMovedToAnotherTrip": moved_out(trip_id, m["userId"]),
                "isTempMovedFromAnotherTrip": False, "isAbsent": m["isAbsent"]})
           for m in S.memberships if m["tripId"] == trip_id]
    for mv in S.moves:
        m = one(S.memberships, tripId=mv["originalTripId"], userId=mv["userId"])
        if mv["temporaryTripId"] == trip_id and m:
            out.append((m, {"isTempMovedToAnotherTrip": False,
                            "isTempMovedFromAnotherTrip": True, "isAbsent": m["isAbsent"]}))
    return out


def riding(trip_id):
    return [(m, f) for m, f in entries(trip_id) if not f["isAbsent"] and not f["isTempMovedToAnotherTrip"]]


def trip_json(t):
    keys = ("id", "displayName", "amPm", "area", "roundNumber")
    return dict({k: t[k] for k in keys}, numberOfMembers=len(riding(t["id"])))


def member_json(trip_id, m, flags, inst=None):
    s = one(SEED["students"], id=m["userId"])
    a = one(S.addresses, id=m["addressId"]) if m["addressId"] else None
    return dict(flags, userId=s["id"], userFullName=s["fullName"], tripId=trip_id, guardians=s["guardians"],
                addressId=a["id"] if a else 0, addressName=a["name"] if a else None, hasAddress=a is not None,
                geoPoint={"Accuracy": a["accuracy"] if a else 0.0, "Latitude": a["latitude"] if a else 0.0,
                          "Longitude": a["longitude"] if a else 0.0},
                onBoardedAm=bool(inst) and s["id"] in inst["onBoardedAm"],
                offBoardedPm=bool(inst) and s["id"] in inst["offBoardedPm"])


def tenant_trip(r, trip_id):
    t = one(SEED["trips"], id=to_int(trip_id, "tripId"), tenantId=r.tenant["id"])
    if not t:
        raise ApiError(404, f"There is no trip with id {trip_id}")
    return t


def to_int(value, name):
    try:
        return int(value)
    except (TypeError, ValueError):
        raise ApiError(400, f"{name} is required and must be a number")


def geo(d):
    """A geo point as sent by either version (key case differs), with lower-case keys."""
    d = {k.lower(): v for k, v in (d or {}).items()} if isinstance(d, dict) else {}
    return {k: d.get(k) for k in ("latitude", "longitude", "accuracy")}


def instance_of(r, instance_id, active=True):
    inst = one(S.instances, id=to_int(instance_id, "tripInstanceId"), tenantId=r.tenant["id"])
    if not inst or inst["assistantId"] != r.user["id"]:
        raise ApiError(404, f"There is no trip instance with id {instance_id}")
    if active and inst["endTime"]:
        raise ApiError(400, f"Trip instance {instance_id} has already ended")
    return inst


def instance_members(inst):
    return [member_json(inst["tripId"], m, f, inst) for m, f in entries(inst["tripId"])
            if m["userId"] in inst["userIds"]]


# ---------------------------------------------------------------- public lookups and sign-in

@route("GET", "/api/services/app/TripAssistant/GetCountries")
def get_countries(r):
    return [dict(c, icon=img(c["icon"], r.host)) for c in SEED["countries"]]


@route("GET", "/api/services/app/User/GetMobileUserTenants")
def tenants_by_phone(r):
    phone = msisdn(r.q.get("MSISDN"))
    ids = {a["tenantId"] for a in SEED["assistants"] if phone and a["phone"] == phone}
    return [tenant_json(t, r.host) for t in SEED["tenants"] if t["id"] in ids]


@route("GET", "/api/services/app/User/GetUserTenants")
def tenants_by_email(r):
    email = (r.q.get("Email") or "").strip().lower()
    ids = {a["tenantId"] for a in SEED["assistants"] if email and a["email"].lower() == email}
    return [tenant_json(t, r.host) for t in SEED["tenants"] if t["id"] in ids]


@route("POST", "/api/verify_phone_number")
def verify_phone_number(r):
    tenant_id, phone = r.headers.get("Abp.TenantId"), msisdn((r.body or {}).get("phone"))
    if not one(SEED["assistants"], tenantId=tenant_id, phone=phone):
        raise ApiError(400, "This phone number is not registered for this school")
    code = f"{secrets.randbelow(10 ** 6):06d}"
    S.codes[(tenant_id, phone)] = (code, time.time() + SEED["settings"]["verificationCodeLifetimeSeconds"])
    log(f"SMS to {phone}: {code}")
    return None


def issue_tokens(assistant, client_id, scope=None):
    lifetime = SEED["settings"]["accessTokenLifetimeSeconds"]
    access, refresh = secrets.token_urlsafe(32), secrets.token_urlsafe(32)
    S.access[access] = {"assistant": assistant, "expires": time.time() + lifetime}
    S.refresh[refresh] = {"assistant": assistant, "client": client_id, "scope": scope}
    reply = {"access_token": access, "expires_in": lifetime, "token_type": "Bearer", "refresh_token": refresh}
    return Reply(200, dict(reply, scope=scope) if scope else reply, {"Cache-Control": "no-store"})


def client_of(r):
    """Client id from Basic auth (AppAuth form-encodes it) or the client_id field."""
    client_id = r.form.get("client_id")
    auth = r.headers.get("Authorization", "")
    if auth.startswith("Basic "):
        try:
            client_id = parse_qs("c=" + base64.b64decode(auth[6:]).decode().split(":", 1)[0])["c"][0]
        except (ValueError, KeyError, UnicodeDecodeError):
            client_id = None
    client = one(SEED["clients"], clientId=client_id)
    if not client:
        raise OAuthError("invalid_client", "Unknown client", 401)
    return client


@route("POST", "/connect/token")
def token(r):
    client, grant = client_of(r), r.form.get("grant_type")
    if grant == "phone_number_token":
        tenant_id, phone = r.headers.get("Abp.TenantId"), msisdn(r.form.get("phone_number"))
        code = S.codes.get((tenant_id, phone))
        if not code or code[1] < time.time() or code[0] != r.form.get("verification_token"):
            raise OAuthError("invalid_grant", "Invalid or expired verification code")
        del S.codes[(tenant_id, phone)]
        return issue_tokens(one(SEED["assistants"], tenantId=tenant_id, phone=phone), client["clientId"])
    if grant == "refresh_token":
        old, tenant_id = S.refresh.get(r.form.get("refresh_token")), r.headers.get("Abp.TenantId")
        if not old or (tenant_id and tenant_id != old["assistant"]["tenantId"]):
            raise OAuthError("invalid_grant", "Invalid refresh token")
        del S.refresh[r.form.get("refresh_token")]
        return issue_tokens(old["assistant"], client["clientId"], old["scope"])
    if grant == "authorization_code":
        ac = S.auth_codes.pop(r.form.get("code"), None)
        if not ac or ac["expires"] < time.time() or ac["client"] != client["clientId"]:
            raise OAuthError("invalid_grant", "Invalid or expired authorization code")
        if ac["redirect_uri"] != r.form.get("redirect_uri"):
            raise OAuthError("invalid_grant", "redirect_uri does not match the authorization request")
        if ac["challenge"]:
            verifier = r.form.get("code_verifier") or ""
            if ac["method"] == "S256":
                verifier = base64.urlsafe_b64encode(hashlib.sha256(verifier.encode()).digest()).decode().rstrip("=")
            if verifier != ac["challenge"]:
                raise OAuthError("invalid_grant", "code_verifier does not match the code_challenge")
        return issue_tokens(ac["assistant"], client["clientId"], ac["scope"])
    raise OAuthError("unsupported_grant_type", f"Grant type {grant} is not supported")


@route("GET", "/connect/authorize")
def authorize(r):
    """Answers as a browser would after sign-in: 302 to redirect_uri with code (or error) + state."""
    q = r.q
    client = one(SEED["clients"], clientId=q.get("client_id"))
    uri = q.get("redirect_uri")
    if not client or uri not in client["redirectUris"]:
        return Reply(400, b"Unknown client or redirect_uri", ctype="text/plain")
    assistant = next((a for a in SEED["assistants"] if a["tenantId"] == q.get("tenant_id")
                      and a["email"].lower() == (q.get("login_hint") or "").strip().lower()), None)
    params = {}
    if q.get("response_type") != "code":
        params["error"] = "unsupported_response_type"
    elif not assistant:
        params["error"] = "access_denied"
    elif q.get("code_challenge_method", "plain") not in ("plain", "S256"):
        params["error"] = "invalid_request"
    else:
        params["code"] = secrets.token_urlsafe(24)
        S.auth_codes[params["code"]] = {
            "assistant": assistant, "client": client["clientId"], "redirect_uri": uri, "scope": q.get("scope"),
            "challenge": q.get("code_challenge"), "method": q.get("code_challenge_method", "plain"),
            "expires": time.time() + SEED["settings"]["authorizationCodeLifetimeSeconds"]}
    if "state" in q:
        params["state"] = q["state"]
    return Reply(302, b"", {"Location": uri + ("&" if "?" in uri else "?") + urlencode(params)})


@route("GET", "/generate_204")
@route("GET", "/api/heartbeat/getheartbeat")
def no_content(r):
    return Reply(204)


# ---------------------------------------------------------------- signed-in calls

@route("GET", "/api/services/app/TripAssistant/GetTripAssistantLoginInformation", auth=True)
def login_information(r):
    return {"tripAssistantFullName": r.user["fullName"], "isTemporaryTripEnabled": r.tenant["isTemporaryTripEnabled"],
            "logisticOfficers": r.tenant["logisticOfficers"],
            "leftWithoutStudentReasons": SEED["leftWithoutStudentReasons"]}


@route("GET", "/api/services/app/Trip/GetTrips", auth=True)
def all_trips(r):
    return [trip_json(t) for t in SEED["trips"] if t["tenantId"] == r.tenant["id"]]


@route("GET", "/api/services/app/TripAssistant/GetAssistantTrips", auth=True)
def assistant_trips(r):
    return {"items": [trip_json(t) for t in SEED["trips"] if t["assistantId"] == r.user["id"]]}


@route("GET", "/api/services/app/Trip/GetTripMembersWithAbsent", auth=True)
def trip_members_with_absent(r):
    t = tenant_trip(r, r.q.get("tripId"))
    return [member_json(t["id"], m, f) for m, f in entries(t["id"])]


@route("GET", "/api/services/app/Trip/GetTripMembers", auth=True)
def trip_members(r):
    """The older call: only those who ride the trip (not absent, not moved away)."""
    t = tenant_trip(r, r.q.get("tripId"))
    return {"items": [member_json(t["id"], m, f) for m, f in riding(t["id"])]}


@route("POST", "/api/services/app/TripAssistant/StartTrip", auth=True)
def start_trip(r):
    b = r.body if isinstance(r.body, dict) else {}
    t = tenant_trip(r, b.get("tripId"))
    if t["assistantId"] != r.user["id"]:
        raise ApiError(403, "You are not the assistant of this trip")
    if one(S.instances, assistantId=r.user["id"], endTime=None):
        raise ApiError(400, "You already have a running trip")
    ids = b.get("onboardedStudentsIds") or []
    members = {m["userId"] for m, _ in riding(t["id"])}
    unknown = [i for i in ids if i not in members]
    if not ids or unknown:
        raise ApiError(400, f"Students {unknown} do not ride this trip" if unknown else "No students selected")
    inst = {"id": S.next_instance, "deTripInstanceId": secrets.token_hex(12), "tripId": t["id"],
            "tenantId": t["tenantId"], "assistantId": r.user["id"], "creationTime": now_iso(),
            "batteryLevel": b.get("batteryLevel"), "startPoint": geo(b.get("geoPoint")), "userIds": list(ids),
            "onBoardedAm": [], "offBoardedPm": [], "endTime": None, "endPoint": None, "endBatteryLevel": None,
            "offlineLocations": []}
    S.next_instance += 1
    S.instances.append(inst)
    return {"tripInstanceId": inst["id"], "deTripInstanceId": inst["deTripInstanceId"],
            "configuration": SEED["settings"]["trackingConfiguration"], "creationTime": inst["creationTime"]}


@route("GET", "/api/services/app/TripAssistant/GetActiveTrips", auth=True)
def active_trip(r):
    inst = one(S.instances, assistantId=r.user["id"], endTime=None)
    if not inst:
        return None
    return {"trip": trip_json(one(SEED["trips"], id=inst["tripId"])), "tripInstanceId": inst["id"],
            "deTripInstanceId": inst["deTripInstanceId"], "creationTime": inst["creationTime"],
            "configuration": SEED["settings"]["trackingConfiguration"], "tripInstanceMembers": instance_members(inst)}


@route("GET", "/api/services/app/TripAssistant/GetTripInstancMembershipeDetails", auth=True)
def active_trip_members(r):
    if r.q.get("tripInstanceId"):
        inst = instance_of(r, r.q["tripInstanceId"], active=False)
    else:
        t = tenant_trip(r, r.q.get("tripId"))
        inst = one(S.instances, tripId=t["id"], assistantId=r.user["id"], endTime=None)
        if not inst:
            raise ApiError(404, f"Trip {t['id']} is not running")
    if r.q.get("tripId") and to_int(r.q["tripId"], "tripId") != inst["tripId"]:
        raise ApiError(400, "tripId does not match the trip instance")
    return instance_members(inst)


def boarding(r, kind, flag):
    b = r.body if isinstance(r.body, dict) else {}
    inst = instance_of(r, b.get("tripInstanceId"))
    user_id = b.get("userId")
    if user_id not in inst["userIds"]:
        raise ApiError(400, f"Student {user_id} is not on this trip")
    boarded = inst[flag]
    if b.get("checked") and user_id not in boarded:
        boarded.append(user_id)
    elif not b.get("checked") and user_id in boarded:
        boarded.remove(user_id)
    S.boardings.append({"kind": kind, "tripInstanceId": inst["id"], "userId": user_id,
                        "checked": bool(b.get("checked")), "geoPoint": geo(b.get("geoPoint")), "time": now_iso()})
    return None


@route("POST", "/api/services/app/TripAssistant/OnBoardStudent", auth=True)
def on_board(r):
    return boarding(r, "OnBoard", "onBoardedAm")


@route("POST", "/api/services/app/TripAssistant/OffBoardStudent", auth=True)
def off_board(r):
    return boarding(r, "OffBoard", "offBoardedPm")


@route("POST", "/api/services/app/TripAssistant/InformLeftWithoutStudent", auth=True)
def left_without_student(r):
    b = r.body if isinstance(r.body, dict) else {}
    inst = instance_of(r, b.get("tripInstanceId"))
    reason = one(SEED["leftWithoutStudentReasons"], id=b.get("reasonId"))
    if b.get("userId") not in inst["userIds"]:
        raise ApiError(400, f"Student {b.get('userId')} is not on this trip")
    if not reason:
        raise ApiError(400, f"Unknown reason {b.get('reasonId')}")
    S.left_without.append({"tripInstanceId": inst["id"], "userId": b["userId"], "reasonId": reason["id"],
                           "reasonFreeText": b.get("reasonFreeText"), "time": now_iso()})
    return None


@route("POST", "/api/services/app/TripAssistant/EndTrip", auth=True)
def end_trip(r):
    b = r.body if isinstance(r.body, dict) else {}
    inst = instance_of(r, b.get("tripInstanceId"))
    inst.update(endTime=now_iso(), endPoint=geo(b.get("geoPoint")), endBatteryLevel=b.get("batteryLevel"),
                offlineLocations=b.get("offlineLocations") or [])
    return None


@route("POST", "/api/services/app/TripAssistant/CaptureAddress", auth=True)
def capture_address(r):
    b = r.body if isinstance(r.body, dict) else {}
    t, user_id, point = tenant_trip(r, b.get("tripId")), b.get("userId"), geo(b.get("geoPoint"))
    m = one(S.memberships, tripId=t["id"], userId=user_id) or next(
        (one(S.memberships, tripId=mv["originalTripId"], userId=user_id) for mv in S.moves
         if mv["temporaryTripId"] == t["id"] and mv["userId"] == user_id), None)
    if not m:
        raise ApiError(400, f"Student {user_id} is not a member of trip {t['id']}")
    if not isinstance(point["latitude"], (int, float)) or not isinstance(point["longitude"], (int, float)):
        raise ApiError(400, "geoPoint with Latitude and Longitude is required")
    address = {"id": S.next_address, "userId": user_id, "name": f"{point['latitude']:.5f}, {point['longitude']:.5f}",
               "latitude": point["latitude"], "longitude": point["longitude"], "accuracy": point["accuracy"] or 0.0}
    S.next_address += 1
    S.addresses.append(address)
    m["addressId"] = address["id"]
    others = [trip_json(one(SEED["trips"], id=o["tripId"])) for o in S.memberships
              if o["userId"] == user_id and o is not m]
    user = {"id": user_id, "fullName": one(SEED["students"], id=user_id)["fullName"]}
    return {"newAddressId": address["id"], "tripMemberships": [{"user": user, "trips": others}] if others else []}


@route("POST", "/api/services/app/TripAssistant/AssignAddressToUserTripsMemberships", auth=True)
def assign_address(r):
    updates = (r.body if isinstance(r.body, dict) else {}).get("tripUserAddressUpdates") or []
    found = []
    for u in updates:
        m = one(S.memberships, tripId=u.get("tripId"), userId=u.get("userId"))
        a = one(S.addresses, id=u.get("addressId"), userId=u.get("userId"))
        if not m or not a or not one(SEED["trips"], id=m["tripId"], tenantId=r.tenant["id"]):
            raise ApiError(400, f"Cannot assign address {u.get('addressId')} to student {u.get('userId')} "
                                f"on trip {u.get('tripId')}")
        found.append((m, a))
    for m, a in found:
        m["addressId"] = a["id"]
    return None


@route("POST", "/api/services/app/TemporaryTripMembership/CreateTemporaryTripMemberships", auth=True)
def temporary_move(r):
    b = r.body if isinstance(r.body, dict) else {}
    original, target = tenant_trip(r, b.get("originalTripId")), tenant_trip(r, b.get("temporaryTripId"))
    movable = {m["userId"] for m, f in entries(original["id"]) if not f["isTempMovedToAnotherTrip"]
               and not f["isTempMovedFromAnotherTrip"]}
    present = {m["userId"] for m, f in entries(target["id"]) if not f["isTempMovedToAnotherTrip"]}
    failed = []
    for user_id in b.get("userIds") or []:
        student = one(SEED["students"], id=user_id, tenantId=r.tenant["id"])
        if not student or user_id not in movable or user_id in present or original["id"] == target["id"]:
            failed.append({"userName": student["fullName"] if student else f"User {user_id}"})
            continue
        S.moves.append({"originalTripId": original["id"], "temporaryTripId": target["id"], "userId": user_id,
                        "fromDateTime": b.get("fromDateTime"), "toDateTime": b.get("toDateTime")})
    return failed


# ---------------------------------------------------------------- tracking and report hosts

@route("POST", "/events/check_point_for_polygons")
def tracking_fix(r):
    b = r.body if isinstance(r.body, dict) else {}
    iid = str(b.get("instanceId"))
    inst = next((i for i in S.instances if not i["endTime"] and iid in (str(i["id"]), i["deTripInstanceId"])), None)
    if not inst:
        return Reply(404, {"error": f"No running trip instance {iid}"})
    if not isinstance(b.get("latitude"), (int, float)) or not isinstance(b.get("longitude"), (int, float)):
        return Reply(400, {"error": "latitude and longitude are required"})
    S.fixes.append(dict(b, tripInstanceId=inst["id"], receivedAt=now_iso()))
    return Reply(200, {"instanceId": iid, "fixes": sum(1 for f in S.fixes if f["tripInstanceId"] == inst["id"])})


@route("POST", "/api/Report")
def report(r):
    S.reports.append({"text": r.body if isinstance(r.body, str) else json.dumps(r.body), "time": now_iso()})
    return None


# ---------------------------------------------------------------- control surface for tests

@route("GET", "/stub/state")
def stub_state(r):
    return Reply(200, {"instances": S.instances, "boardings": S.boardings, "leftWithoutStudent": S.left_without,
                       "fixes": S.fixes, "reports": S.reports, "addresses": S.addresses,
                       "memberships": S.memberships, "moves": S.moves})


@route("POST", "/stub/reset")
def stub_reset(r):
    reset()
    return Reply(200, {"reset": True})


@route("POST", "/stub/fail")
def stub_fail(r):
    path = r.q.get("path")
    if not path:
        return Reply(400, {"error": "path is required"})
    path = path if path.startswith("/") else "/" + path
    S.fails[path.lower()] = [to_int(r.q.get("times", "1"), "times"), to_int(r.q.get("status", "500"), "status")]
    return Reply(200, {"path": path, "times": S.fails[path.lower()][0], "status": S.fails[path.lower()][1]})


@route("POST", "/stub/expire-tokens")
def stub_expire(r):
    for t in S.access.values():
        t["expires"] = 0
    return Reply(200, {"expired": len(S.access)})


# ---------------------------------------------------------------- HTTP plumbing

def envelope(result=None, error=None, unauthorized=False):
    return {"result": result, "success": error is None, "error": error and {"code": 0, "message": error, "details": None},
            "unAuthorizedRequest": unauthorized}


def png(name):
    """A small solid-colour PNG whose colour comes from the name."""
    w, h, rgb = 48, 32, hashlib.md5(name.encode()).digest()[:3]
    raw = b"".join(b"\x00" + rgb * w for _ in range(h))

    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data))
    return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):
        pass

    def do_GET(self):
        self.dispatch()

    do_POST = do_GET

    def dispatch(self):
        url = urlsplit(self.path)
        length = int(self.headers.get("Content-Length") or 0)
        raw = self.rfile.read(length) if length else b""
        with LOCK:
            fail = S.fails.get(url.path.lower()) if not url.path.startswith("/stub/") else None
            if fail and fail[0] > 0:
                fail[0] -= 1
                reply = None if fail[1] == 0 else Reply(fail[1], envelope(error=f"Injected failure {fail[1]}"))
                log(f"{self.command} {self.path} -> injected {fail[1] or 'dropped connection'}")
            else:
                reply = self.handle_route(url.path, url.query, raw)
                log(f"{self.command} {self.path} -> {reply.status}")
        if reply:
            self.send(reply)
        else:
            self.close_connection = True
            try:
                self.connection.shutdown(socket.SHUT_RDWR)
            except OSError:
                pass

    def handle_route(self, path, query, raw):
        if self.command == "GET" and path.startswith("/img/") and path.endswith(".png"):
            return Reply(200, png(path), ctype="image/png")
        fn, auth = ROUTES.get((self.command, path.lower()), (None, False))
        if not fn:
            return Reply(404, envelope(error=f"No endpoint {self.command} {path}"))
        r = SimpleNamespace(q={k: v[-1] for k, v in parse_qs(query, keep_blank_values=True).items()},
                            headers=self.headers, host=self.headers.get("Host", "localhost"), body=None, form={})
        try:
            if "application/x-www-form-urlencoded" in self.headers.get("Content-Type", ""):
                r.form = {k: v[-1] for k, v in parse_qs(raw.decode(), keep_blank_values=True).items()}
            elif raw:
                r.body = json.loads(raw)
        except ValueError:
            return Reply(400, envelope(error="The request body cannot be read"))
        if auth:
            header = self.headers.get("Authorization", "")
            t = S.access.get(header[7:].strip()) if header.startswith("Bearer ") else None
            if not t or t["expires"] < time.time():
                return Reply(401, envelope(error="Current user did not login to the application!", unauthorized=True),
                             {"WWW-Authenticate": "Bearer"})
            r.user = t["assistant"]
            r.tenant = one(SEED["tenants"], id=r.user["tenantId"])
        try:
            out = fn(r)
            return out if isinstance(out, Reply) else Reply(200, envelope(out))
        except ApiError as e:
            return Reply(e.status, envelope(error=e.message))
        except OAuthError as e:
            return Reply(e.status, {"error": e.error, "error_description": e.description})
        except Exception as e:  # a request the handler did not foresee: answered as the server error it is
            log(f"error in {path}: {e!r}")
            return Reply(500, envelope(error="An internal error occurred during your request!"))

    def send(self, reply):
        body = reply.body
        if body is not None and not isinstance(body, bytes):
            body = json.dumps(body, ensure_ascii=False).encode()
        self.send_response(reply.status)
        for k, v in reply.headers.items():
            self.send_header(k, v)
        if reply.status != 204:
            self.send_header("Content-Type", reply.ctype)
            self.send_header("Content-Length", str(len(body or b"")))
        self.end_headers()
        if body:
            self.wfile.write(body)


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def finish_request(self, request, client_address):
        # The TLS handshake runs here, in the request's own thread, so a slow client blocks no one.
        try:
            request = self.tls.wrap_socket(request, server_side=True)
        except OSError as e:
            log(f"TLS handshake with {client_address[0]} failed: {e}")
            return
        try:
            self.RequestHandlerClass(request, client_address, self)
        finally:
            request.close()

    def handle_error(self, request, client_address):
        log(f"connection from {client_address[0]} ended with {sys.exc_info()[1]!r}")


def ensure_certificate(state):
    cert, key, trust = (os.path.join(state, n) for n in ("cert.pem", "key.pem", "trust.p12"))
    if not (os.path.exists(cert) and os.path.exists(key)):
        subprocess.run(["openssl", "req", "-x509", "-newkey", "rsa:2048", "-nodes", "-keyout", key, "-out", cert,
                        "-days", "3650", "-subj", "/CN=localhost",
                        "-addext", "subjectAltName=DNS:localhost,IP:127.0.0.1"], check=True, capture_output=True)
        if os.path.exists(trust):
            os.remove(trust)
    if not os.path.exists(trust):
        subprocess.run(["keytool", "-importcert", "-noprompt", "-storetype", "PKCS12", "-keystore", trust,
                        "-storepass", "changeit", "-alias", "b12-stub", "-file", cert], check=True, capture_output=True)
    return cert, key


def main():
    global SEED, LOG
    parser = argparse.ArgumentParser(description="Stand-in backend for the B12 School Bus app")
    parser.add_argument("--port", type=int, default=0, help="port to listen on (0: any free port)")
    parser.add_argument("--state", default="target/stub", help="directory for certificate, trust store and log")
    args = parser.parse_args()
    os.makedirs(args.state, exist_ok=True)
    cert, key = ensure_certificate(args.state)
    with open(os.path.join(HERE, "seed.json"), encoding="utf-8") as f:
        SEED = json.load(f)
    LOG = open(os.path.join(args.state, "server.log"), "w", encoding="utf-8")
    reset()
    server = Server(("127.0.0.1", args.port), Handler)
    server.tls = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    server.tls.load_cert_chain(cert, key)
    log(f"listening on https://localhost:{server.server_address[1]}")
    print(f"PORT {server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()
