"""Part of the stand-in server (server.py): the content host cdn.example, which serves the title data,
the edition content and the licence pages, and the usage-report endpoints of api.service.example.
Everything comes from files beside this one:
  GET cdn.example/manifest/<product key>.json      the title data of that product key: {"titles": [Title],
      "catalog": Catalog} from title_data.json
  GET cdn.example/content/<product key>.<edition>.zip   the folder content/<product key>.<edition>/, zipped
      at request time; "Range: bytes=N-" gets the rest from byte N (206), as the app's resumed download asks
  GET cdn.example/license_agreement/<page>.htm     license_agreement/<page>.htm
  POST api.service.example/api/usageevent/ | useranalytics/ | applaunch/ | event/   a usage report (JSON),
      printed to the server's log -> {"status": "success", "message": ""}
Anything else is 404. The full edition is served like the sample: it is the app's own purchase check
that decides which edition it downloads; this stand-in unlocks nothing."""
import io, json, os, re, zipfile
from server import route, reply

HERE = os.path.dirname(os.path.abspath(__file__))
CONTENT = os.path.join(HERE, "content")
LICENSES = os.path.join(HERE, "license_agreement")
NOT_FOUND = (404, "text/plain", b"not found")


@route("GET", "/manifest/", "cdn.example")
def manifest(req):
    key = req.path[len("/manifest/"):]
    if not key.endswith(".json"):
        return NOT_FOUND
    with open(os.path.join(HERE, "title_data.json")) as f:
        data = json.load(f)
    titles = [t for t in data["titles"] if t["productKey"] == key[:-len(".json")]]
    return reply({"titles": titles, "catalog": data["catalog"]}) if titles else NOT_FOUND


def zip_folder(folder):
    """The folder's files, by their paths inside it, with fixed dates so that every request gets the same
    bytes (a resumed download continues the earlier answer)."""
    out = io.BytesIO()
    with zipfile.ZipFile(out, "w", zipfile.ZIP_DEFLATED) as z:
        for root, dirs, files in os.walk(folder):
            dirs.sort()
            for name in sorted(files):
                path = os.path.join(root, name)
                info = zipfile.ZipInfo(os.path.relpath(path, folder).replace(os.sep, "/"), (1980, 1, 1, 0, 0, 0))
                info.compress_type = zipfile.ZIP_DEFLATED
                with open(path, "rb") as f:
                    z.writestr(info, f.read())
    return out.getvalue()


@route("GET", "/content/", "cdn.example")
def content(req):
    name = req.path[len("/content/"):]
    if not name.endswith(".zip") or name[:-len(".zip")] not in os.listdir(CONTENT):
        return NOT_FOUND
    body = zip_folder(os.path.join(CONTENT, name[:-len(".zip")]))
    m = re.fullmatch(r"bytes=(\d+)-", req.headers.get("Range") or "")
    if m and 0 < int(m.group(1)) < len(body):
        return 206, "application/zip", body[int(m.group(1)):]
    return 200, "application/zip", body


@route("GET", "/license_agreement/", "cdn.example")
def license_page(req):
    name = req.path[len("/license_agreement/"):]
    if name not in os.listdir(LICENSES):
        return NOT_FOUND
    with open(os.path.join(LICENSES, name), "rb") as f:
        return 200, "text/html; charset=utf-8", f.read()


def usage_report(kind):
    def handle(req):
        print("usage report", kind, json.dumps(req.params(), sort_keys=True), flush=True)
        return reply({"status": "success", "message": ""})
    return handle


for _kind in ("usageevent", "useranalytics", "applaunch", "event"):
    route("POST", "/api/%s/" % _kind, "api.service.example")(usage_report(_kind))
