"""Stand-in HTTPS server for the hosts the app calls (cdn.example, api.service.example,
groupapi.service.example, receiptapi.service.example, myaccount.vendor.example, news.example):
none of them exists here. One process on 127.0.0.1:443; each part (content.py, accounts.py,
backup.py) registers its routes with @route. Usage: python3 server.py CERT.pem KEY.pem"""
import json, ssl, sys, urllib.parse
from http.server import ThreadingHTTPServer, BaseHTTPRequestHandler

ROUTES = []


def route(method, prefix, host=None):
    """Registers fn(req) -> (status, content_type, body) for requests whose path starts with prefix."""
    def add(fn):
        ROUTES.append((method, prefix, host, fn))
        return fn
    return add


def reply(obj, status=200):
    return status, "application/json", json.dumps(obj).encode()


class Request:
    def __init__(self, h):
        u = urllib.parse.urlsplit(h.path)
        self.method, self.path, self.headers = h.command, u.path, h.headers
        self.host = (h.headers.get("Host") or "").split(":")[0]
        self.query = dict(urllib.parse.parse_qsl(u.query))
        n = int(h.headers.get("Content-Length") or 0)
        self.body = h.rfile.read(n) if n else b""

    def json(self):
        return json.loads(self.body or b"{}")

    def form(self):
        return dict(urllib.parse.parse_qsl(self.body.decode()))

    def params(self):
        """Fields sent as JSON, as a form or in the query string."""
        p = dict(self.query)
        if self.body:
            try:
                p.update(self.json())
            except ValueError:
                p.update(self.form())
        return p


class Handler(BaseHTTPRequestHandler):
    def handle_any(self):
        req = Request(self)
        best = None
        for method, prefix, host, fn in ROUTES:
            if method in (req.method, "*") and req.path.startswith(prefix) and host in (None, req.host):
                if best is None or len(prefix) > len(best[0]):
                    best = (prefix, fn)
        status, ctype, body = best[1](req) if best else (404, "text/plain", b"not found")
        if status == 404:
            self.log_message("404 %s %s", req.method, req.path)
        self.send_response(status)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        if req.method != "HEAD":
            self.wfile.write(body)

    do_GET = do_POST = do_PUT = do_DELETE = do_HEAD = handle_any


def main():
    import content, accounts, backup  # noqa: F401  (they register their routes)
    srv = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[3]) if len(sys.argv) > 3 else 443), Handler)
    ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    ctx.load_cert_chain(sys.argv[1], sys.argv[2])
    srv.socket = ctx.wrap_socket(srv.socket, server_side=True)
    srv.serve_forever()


if __name__ == "__main__":
    import server  # the parts import this module by name: run main() there, not in __main__
    server.main()
