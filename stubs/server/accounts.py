"""Part of the stand-in server (server.py)."""
from server import route, reply  # noqa: F401
