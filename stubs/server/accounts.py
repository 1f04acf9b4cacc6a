"""Part of the stand-in server (server.py): the account and receipt services that AccountService
calls. Accounts come from accounts.json beside this file; purchases are held in memory and exist
only once a test registers them, so every receipt is "not active" until then.
  POST groupapi.service.example/api/login/             {"Email", "password"}
       -> {"status": "success"|"failure", "message", "customerId"}
  POST api.service.example/api/resetpasswordlink/      {"Email", "appcode"} -> {"status", "message"}
  POST receiptapi.service.example/api/receipt/         {..., "CustomerID", "PurchaseInfo": [{"PackageName",
       "PurchaseToken", "ProductId", "OrderId", "ReceiptData", "Type"}]}
       -> {"status", "message", "data": [{"resultCode", "expires", "expiryDate", "productId", "skuList",
           "renewMessage"}]}, one entry per purchase sent, in order
  POST receiptapi.service.example/test/purchases       (tests only) {"PurchaseToken", "ProductId",
       "ExpiryDate": "yyyy-MM-ddTHH:mm:ssZ" (optional), "Cancelled": bool (optional)} registers a purchase
resultCode follows the app's InAppResult: 1 success, 3 cancelled (active until it expires), 5 expired,
0 failure (unknown token, or a token sent for another product)."""
import datetime, json, os
from server import route, reply

SUCCESS, CANCELLED, EXPIRED, FAILURE = 1, 3, 5, 0
with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "accounts.json")) as f:
    ACCOUNTS = {a["email"].lower(): a for a in json.load(f)["accounts"]}
PURCHASES = {}  # purchase token -> {"productId", "expiryDate", "cancelled"}


def account(p):
    return ACCOUNTS.get(str(p.get("Email") or "").strip().lower())


@route("POST", "/api/login/", "groupapi.service.example")
def login(req):
    p = req.params()
    a = account(p)
    if a is None or p.get("password") != a["password"]:
        return reply({"status": "failure", "message": "The e-mail or password is incorrect.", "customerId": None})
    return reply({"status": "success", "message": "Signed in.", "customerId": a["customerId"]})


@route("POST", "/api/resetpasswordlink/", "api.service.example")
def reset_password(req):
    a = account(req.params())
    if a is None:
        return reply({"status": "failure", "message": "No account uses this e-mail address."})
    print("reset password link for", a["email"], flush=True)
    return reply({"status": "success", "message": "A link to reset your password was sent to %s." % a["email"]})


@route("POST", "/test/purchases", "receiptapi.service.example")
def register_purchase(req):
    p = req.params()
    if not p.get("PurchaseToken") or not p.get("ProductId"):
        return reply({"status": "failure", "message": "PurchaseToken and ProductId are required"}, 400)
    PURCHASES[p["PurchaseToken"]] = {"productId": p["ProductId"], "expiryDate": p.get("ExpiryDate"),
                                     "cancelled": bool(p.get("Cancelled"))}
    return reply({"status": "success", "message": "Purchase registered"})


def verify(info):
    product = info.get("ProductId")
    held = PURCHASES.get(info.get("PurchaseToken"))
    entry = {"resultCode": FAILURE, "expires": False, "expiryDate": None, "productId": product,
             "skuList": [product] if product else [], "renewMessage": "No purchase was found for this receipt."}
    if held is None or held["productId"] != product:
        return entry
    expiry = held["expiryDate"]
    entry.update(expires=expiry is not None, expiryDate=expiry, renewMessage="",
                 resultCode=CANCELLED if held["cancelled"] else SUCCESS)
    now = datetime.datetime.now(datetime.timezone.utc).strftime("%Y-%m-%dT%H:%M:%SZ")
    if expiry is not None and expiry < now:
        entry.update(resultCode=EXPIRED, renewMessage="Your subscription expired on %s." % expiry[:10])
    return entry


@route("POST", "/api/receipt/", "receiptapi.service.example")
def receipt(req):
    infos = req.params().get("PurchaseInfo")
    if not isinstance(infos, list) or not infos:
        return reply({"status": "failure", "message": "No purchase was sent.", "data": []})
    return reply({"status": "success", "message": "", "data": [verify(i) for i in infos]})
