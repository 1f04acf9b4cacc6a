"""Part of the stand-in server (server.py): the interactive-form backup service on
api.service.example. It holds, in memory, the backups it is given (none at start), one per user and
title: {"Favourites": [items], "Notes": [items]}, items as the app's Item (TargetId, Anchor, Title, Text).
  POST /api/backup/         {"UserID", "ProductKey", "Backup"}  stores it
  POST /api/backupcheck/    {"UserID", "ProductKey"}  -> {"IsBackupAvailable": bool}
  POST /api/restorebackup/  {"UserID", "ProductKey"}  -> {"Backup": {...}}, or 404 when none"""
from server import route, reply

HOST = "api.service.example"
BACKUPS = {}


def key(p):
    return p.get("UserID"), p.get("ProductKey")


@route("POST", "/api/backup/", HOST)
def save(req):
    p = req.params()
    user, product = key(p)
    if not user or not product or not isinstance(p.get("Backup"), dict):
        return reply({"Message": "UserID, ProductKey and Backup are required"}, 400)
    BACKUPS[(user, product)] = p["Backup"]
    return reply({"Message": "Backup stored"})


@route("POST", "/api/backupcheck/", HOST)
def check(req):
    return reply({"IsBackupAvailable": key(req.params()) in BACKUPS})


@route("POST", "/api/restorebackup/", HOST)
def restore(req):
    backup = BACKUPS.get(key(req.params()))
    if backup is None:
        return reply({"Message": "No backup found"}, 404)
    return reply({"Backup": backup})
