#!/usr/bin/env python3
"""Stand-in for the app's servers, which can't be had here: www.sayingsboard.example (quotes.php,
the pictures and icons of qitem.php, upload.php), www.pins.example (favbar.php, the a_ pages,
ping.php) and www.textlib.example (addtext.php, texts.php). Quotes come from quotes.json beside
this file; pictures are drawn as one solid colour per id; pings, uploads and texts are kept in
memory. GET /log lists every request received, GET /uploads/<name> gives an upload back, and
GET /fail?path=<path> makes the next request for that path fail with 500, as a broken server would.
Listens on 127.0.0.1:80; stubs/hosts points the servers' names at it."""
import gzip, json, os, struct, threading, zlib
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

DATA = json.load(open(os.path.join(os.path.dirname(os.path.abspath(__file__)), "quotes.json")))
log, uploads, texts, failing = [], {}, [], set()
lock = threading.Lock()


def png(size, seed):
	color = bytes(((seed * 67) % 200 + 40, (seed * 151) % 200 + 40, (seed * 29) % 200 + 40))
	raw = b"".join(b"\0" + color * size for _ in range(size))
	chunk = lambda t, d: struct.pack(">I", len(d)) + t + d + struct.pack(">I", zlib.crc32(t + d))
	return (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", size, size, 8, 2, 0, 0, 0))
		+ chunk(b"IDAT", zlib.compress(raw)) + chunk(b"IEND", b""))


def quotes(q):
	cat, page, per = q.get("catid", "0"), int(q.get("p", "1")), DATA["per_page"]
	found = [x for x in DATA["quotes"] if cat in ("0", "") or cat in x["cats"]]
	out = {"quotes": [dict(x, image_url="http://www.sayingsboard.example/qitem.php?id=" + x["id"],
		share_url="http://www.quotes.example/quote/q/" + x["id"]) for x in found[(page - 1) * per:page * per]]}
	if q.get("nocats") != "1":
		out.update(categories=DATA["categories"], subcat_famous=DATA["subcat_famous"])
	return out


class Handler(BaseHTTPRequestHandler):
	def answer(self, body, kind="application/json"):
		if not isinstance(body, bytes):
			body = (json.dumps(body) if kind == "application/json" else body).encode()
		self.send_response(200)
		if kind == "application/json" and "gzip" in self.headers.get("Accept-Encoding", ""):
			body = gzip.compress(body)
			self.send_header("Content-Encoding", "gzip")
		self.send_header("Content-Type", kind)
		self.send_header("Content-Length", str(len(body)))
		self.end_headers()
		self.wfile.write(body)

	def do_POST(self):
		self.do_GET(self.rfile.read(int(self.headers.get("Content-Length", 0))))

	def do_GET(self, body=b""):
		url = urlsplit(self.path)
		q = {k: v[0] for k, v in parse_qs(url.query).items()}
		path = url.path.lstrip("/")
		with lock:
			if path in failing:
				failing.discard(path)
				return self.send_error(500)
			if path == "fail":
				failing.add(q["path"])
			elif path != "log":
				log.append({"host": self.headers.get("Host"), "method": self.command, "path": path,
					"query": q, "agent": self.headers.get("User-Agent"), "body": body.decode("latin-1")
					if path == "quotes.php" else len(body)})
			if path == "upload.php":
				uploads[q["name"]] = body
			if path == "addtext.php":
				texts.append({"text": q.get("text", ""), "tags": q.get("tags", ""), "deviceId": q.get("deviceId")})
		if path == "quotes.php":
			self.answer(quotes(q))
		elif path == "qitem.php":
			self.answer(png(48 if q.get("icon") == "1" else 300, int(q.get("id", "0"))), "image/png")
		elif path == "favbar.php":
			self.answer('<html><body><a href="http://www.pins.example/a_%s">More pins</a></body></html>'
				% q.get("id"), "text/html")
		elif path.startswith("a_"):
			self.answer("<html><body>Pins of %s</body></html>" % path[2:], "text/html")
		elif path == "addtext.php":
			self.answer({"result": "Saved to the library"})
		elif path == "texts.php":
			self.answer({"texts": texts})
		elif path == "log":
			self.answer(log)
		elif path.startswith("uploads/") and path[8:] in uploads:
			self.answer(uploads[path[8:]], "image/png")
		elif path in ("ping.php", "upload.php", "fail"):
			self.answer("ok", "text/plain")
		else:
			self.send_error(404)

	def log_message(self, *args):
		pass


if __name__ == "__main__":
	ThreadingHTTPServer(("127.0.0.1", 80), Handler).serve_forever()
