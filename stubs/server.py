"""Stand-in for the food-ordering portal's merchant API, used by the app's tests and launcher.

Start:  python3 stubs/server.py [port]      (port 0 or omitted = a free port)
It listens on 127.0.0.1 only, prints one line "PORT <n>" once listening and serves until killed.
State is seeded from data.json next to this file on every start and kept in memory only.
The HTTP contract it follows is the one of MerchantApi (JSON in/out, pedit_session cookie, /api/realtime SSE).
"""
import json, math, queue, re, secrets, sys, threading, unicodedata
from datetime import datetime, timedelta
from http.cookies import CookieError, SimpleCookie
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from urllib.parse import parse_qs, unquote, urlsplit

DATA_FILE = Path(__file__).resolve().parent / "data.json"
STATUS = {1: "Novo", 2: "Em preparo", 7: "Pronto", 4: "Saiu para entrega", 5: "Concluído", 3: "Recusado", 6: "Cancelado"}
FINAL = {3, 5, 6}
PAYMENTS = ("pix", "credit", "debit", "cash")
PING_SECONDS = 15

LOCK = threading.Lock()
SUBSCRIBERS = []
STATE = {}
ROUTES = []

class ApiError(Exception):
    def __init__(self, status, message):
        super().__init__(message)
        self.status = status

def now():
    return datetime.now().replace(microsecond=0)

def money(value):
    return round(float(value), 2) + 0.0

def digits(text):
    number = "".join(ch for ch in str(text or "") if ch.isdigit())
    return number[2:] if len(number) > 11 and number.startswith("55") else number

def fold(text):
    text = unicodedata.normalize("NFKD", str(text or ""))
    return " ".join("".join(ch for ch in text if not unicodedata.combining(ch)).casefold().split())

def as_int(value):
    if isinstance(value, bool):
        return None
    try:
        number = float(value)
    except (TypeError, ValueError):
        return None
    return int(number) if number.is_integer() else None

def parse_money(value, message):
    text = "" if value is None or isinstance(value, bool) else str(value).replace("R$", "").replace(" ", "")
    if "," in text:
        text = text.replace(".", "").replace(",", ".")
    try:
        number = float(text) if text else 0.0
    except ValueError:
        number = -1.0
    if not math.isfinite(number) or number < 0:
        raise ApiError(422, message)
    return money(number)

def positive(value):
    number = as_int(value)
    if not number or number < 1:
        raise ApiError(422, "Quantidade inválida.")
    return number

def text_field(body, name):
    return str(body.get(name) or "").strip()

def bool_field(body, name):
    value = body.get(name)
    if not isinstance(value, bool):
        raise ApiError(422, f"Informe o campo '{name}' (verdadeiro ou falso).")
    return value

# ---------------------------------------------------------------- orders

ORDER_DEFAULTS = {
    "id": 0, "display_id": "", "status": "", "status_id": 1, "type": "delivery", "created_at": "", "source": "",
    "customer_name": "", "customer_phone": "", "address": "", "table_id": None, "table_name": "",
    "payment_method": "cash", "online_paid": False, "online_payment_label": "", "online_payment_status": "",
    "online_transaction_id": "", "amount_to_collect": 0.0, "change": 0.0, "cash_received": 0.0,
    "subtotal": 0.0, "delivery_fee": 0.0, "discount": 0.0, "coupon": "", "wallet_amount": 0.0,
    "total": 0.0, "payable": 0.0, "notes": "", "courier_notified": False, "reason": "", "maps_link": "", "items": [],
}

def make_order(fields, created_at):
    order = dict(ORDER_DEFAULTS, **fields)
    order["display_id"] = f"#{order['id']}"
    order["status"] = STATUS[order["status_id"]]
    order["created_at"] = created_at.isoformat()
    table = find_table(order["table_id"])
    if table:
        order["table_name"] = table["name"]
    compute_totals(order)
    return order

def compute_totals(order):
    subtotal = 0.0
    for item in order["items"]:
        item.setdefault("notes", "")
        addons = item.setdefault("addons", [])
        unit = item["unit_price"] + sum(a["price"] * a["quantity"] for a in addons)
        item["total"] = money(unit * item["quantity"])
        subtotal += item["total"]
    order["subtotal"] = money(subtotal)
    order["total"] = money(order["subtotal"] + order["delivery_fee"] - order["discount"])
    order["payable"] = money(order["total"] - order["wallet_amount"])
    order["amount_to_collect"] = 0.0 if order["online_paid"] else order["payable"]
    cash = order["cash_received"]
    order["change"] = money(max(0.0, cash - order["payable"])) if cash > 0 else 0.0

def find_table(table_id):
    return next((t for t in STATE["tables"] if t["id"] == table_id), None) if table_id is not None else None

def get_order(order_id):
    order = STATE["orders"].get(int(order_id))
    if not order:
        raise ApiError(404, "Pedido não encontrado.")
    return order

def set_status(order, status_id):
    order["status_id"] = status_id
    order["status"] = STATUS[status_id]
    if status_id in FINAL:
        for table in STATE["tables"]:
            if table["order_id"] == order["id"]:
                table["order_id"] = None
        for courier in STATE["couriers"]:
            if courier["order_id"] == order["id"]:
                courier["order_id"] = None

def next_status(order, action):
    delivery = order["type"] == "delivery"
    rules = {"accept": {1: 2}, "reject": {1: 3}, "ready": {2: 7}, "cancel": {2: 6, 7: 6, 4: 6},
             "notify_courier": {2: 2, 7: 7} if delivery else {},
             "deliver": {7: 4 if delivery else 5, 4: 5, 2: 5}}
    return rules.get(action, {}).get(order["status_id"])

def is_counted(order):
    return order["status_id"] not in (3, 6)

def summary(orders):
    revenue = money(sum(o["total"] for o in orders))
    return {"revenue": revenue, "orders": len(orders), "average_ticket": money(revenue / len(orders)) if orders else 0.0}

# ---------------------------------------------------------------- state

def load_state():
    seed = json.loads(DATA_FILE.read_text(encoding="utf-8"))
    start = now()
    state = {key: seed[key] for key in ("account", "store", "menu_url", "profile", "delivery_fee",
                                         "neighborhood_fees", "waiter_pins", "categories", "customers", "features")}
    state.update(sessions=set(), push_tokens=[], products={}, orders={})
    state["tables"] = [dict(t, order_id=None) for t in seed["tables"]]
    for category in state["categories"]:
        for product in category["products"]:
            product["category"] = category["name"]
            state["products"][product["id"]] = product
    state["couriers"] = [{"name": r["name"], "order_id": r["order_id"], "lat": r["lat"], "lng": r["lng"],
                          "updated_at": (start - timedelta(minutes=r["minutes_ago"])).isoformat()} for r in seed["couriers"]]
    state["reviews"] = [{"customer": r["customer"], "stars": r["stars"], "comment": r["comment"],
                         "date": (start - timedelta(days=r["days_ago"])).date().isoformat()} for r in seed["reviews"]]
    STATE.update(state)
    for raw in seed["orders"]:
        fields = dict(raw)
        order = make_order(fields, start - timedelta(minutes=fields.pop("minutes_ago", 0)))
        state["orders"][order["id"]] = order
        if order["table_id"] is not None and order["status_id"] not in FINAL:
            find_table(order["table_id"])["order_id"] = order["id"]

def publish(event):
    with LOCK:
        for q in SUBSCRIBERS:
            q.put(event)

# ---------------------------------------------------------------- routes

def route(method, pattern):
    def register(fn):
        ROUTES.append((method, re.compile(pattern + r"/?$"), fn))
        return fn
    return register

@route("POST", "/api/login")
def login(c):
    email, password = text_field(c.body, "email"), str(c.body.get("password") or "")
    if not email or not password.strip():
        raise ApiError(422, "Informe e-mail e senha.")
    account = STATE["account"]
    if email.casefold() != account["email"].casefold() or password != account["password"]:
        raise ApiError(401, "E-mail ou senha inválidos.")
    token = secrets.token_urlsafe(24)
    STATE["sessions"].add(token)
    c.headers.append(("Set-Cookie", f"pedit_session={token}; Path=/"))
    return {"store": {"name": STATE["store"]["name"]}}

@route("POST", "/api/logout")
def logout(c):
    STATE["sessions"].discard(c.token)
    c.headers.append(("Set-Cookie", "pedit_session=; Max-Age=0; Path=/"))
    return {"ok": True}

@route("GET", "/api/dashboard")
def dashboard(c):
    today = now().date().isoformat()
    todays = [o for o in STATE["orders"].values() if o["created_at"][:10] == today]
    recent = sorted(STATE["orders"].values(), key=lambda o: (o["created_at"], o["id"]), reverse=True)
    store = STATE["store"]
    return {"store_name": store["name"], "is_open": store["is_open"], "bot_on": store["bot_on"],
            **summary([o for o in todays if is_counted(o)]),
            "new_orders": sum(1 for o in todays if o["status_id"] == 1), "recent_orders": recent}

@route("GET", r"/api/orders/(\d+)")
def order_detail(c, order_id):
    return {"order": get_order(order_id)}

@route("POST", r"/api/orders/(\d+)/action")
def order_action(c, order_id):
    order = get_order(order_id)
    action, reason = text_field(c.body, "action"), text_field(c.body, "reason")
    target = next_status(order, action)
    if target is None:
        raise ApiError(422, "Ação não permitida para este pedido.")
    if action in ("reject", "cancel") and not reason:
        raise ApiError(422, "Informe o motivo.")
    if action == "notify_courier":
        order["courier_notified"] = True
    else:
        set_status(order, target)
        order["reason"] = reason or order["reason"]
    c.events.append("order.updated")
    return {"order": order}

@route("POST", "/api/store/open")
@route("POST", "/api/store/switch-open-status")
def store_open(c):
    STATE["store"]["is_open"] = bool_field(c.body, "open")
    c.events.append("store.status_updated")
    return {"is_open": STATE["store"]["is_open"]}

@route("GET", "/api/robot")
def robot(c):
    return {"enabled": STATE["store"]["bot_on"]}

@route("POST", "/api/robot")
def robot_set(c):
    STATE["store"]["bot_on"] = bool_field(c.body, "enabled")
    c.events.append("store.status_updated")
    return {"enabled": STATE["store"]["bot_on"]}

def find_customer(phone):
    wanted = digits(phone)
    return next((p for p in STATE["customers"] if wanted and digits(p["phone"]) == wanted), None)

@route("GET", "/api/customers/lookup")
def customer_lookup(c):
    customer = find_customer((c.query.get("phone") or [""])[0])
    return {"found": True, "customer": customer} if customer else {"found": False}

def haversine_km(lat1, lng1, lat2, lng2):
    p1, p2 = math.radians(lat1), math.radians(lat2)
    a = math.sin((p2 - p1) / 2) ** 2 + math.cos(p1) * math.cos(p2) * math.sin(math.radians(lng2 - lng1) / 2) ** 2
    return 2 * 6371.0 * math.asin(math.sqrt(a))

def coordinates(link):
    text = unquote(str(link or ""))
    for pattern in (r"!3d(-?\d+(?:\.\d+)?)!4d(-?\d+(?:\.\d+)?)", r"(-?\d{1,2}\.\d+)\s*,\s*(-?\d{1,3}\.\d+)"):
        match = re.search(pattern, text)
        if match:
            lat, lng = float(match.group(1)), float(match.group(2))
            if -90 <= lat <= 90 and -180 <= lng <= 180:
                return lat, lng
    return None

def delivery_fee(neighborhood, maps_link):
    wanted = fold(neighborhood)
    for name, fee in STATE["neighborhood_fees"].items():
        if wanted and fold(name) == wanted:
            return {"fee": money(fee), "neighborhood": name}
    point = coordinates(maps_link)
    if not point:
        raise ApiError(422, "Bairro não atendido.")
    rule, store = STATE["delivery_fee"], STATE["store"]
    km = haversine_km(store["lat"], store["lng"], *point)
    if km > rule["max_km"]:
        raise ApiError(422, "Endereço fora da área de entrega.")
    return {"fee": money(rule["base"] + rule["per_km"] * km), "distance_km": money(km)}

@route("POST", "/api/pos/delivery-fee")
def pos_delivery_fee(c):
    return delivery_fee(text_field(c.body, "neighborhood"), text_field(c.body, "maps_link"))

def build_item(line):
    if not isinstance(line, dict):
        raise ApiError(422, "Item inválido.")
    product = STATE["products"].get(as_int(line.get("product_id")))
    if not product:
        raise ApiError(422, "Produto não encontrado.")
    if product["paused"]:
        raise ApiError(422, f"{product['name']} está pausado e não pode ser vendido.")
    quantity = positive(line.get("quantity", 1))
    addons = []
    for wanted in line.get("addons") or []:
        wanted = wanted if isinstance(wanted, dict) else {}
        addon = next((a for a in product["addons"] if a["id"] == as_int(wanted.get("addon_id"))), None)
        if not addon:
            raise ApiError(422, f"Adicional não encontrado para {product['name']}.")
        addons.append({"name": addon["name"], "quantity": positive(wanted.get("quantity", 1)), "price": addon["price"]})
    return {"name": product["name"], "quantity": quantity, "unit_price": product["price"],
            "notes": text_field(line, "notes"), "addons": addons}

@route("POST", "/api/pos/orders")
def pos_order(c):
    body = c.body
    kind = body.get("type")
    if kind not in ("delivery", "pickup", "table"):
        raise ApiError(422, "Tipo de pedido inválido.")
    lines = body.get("items")
    if not isinstance(lines, list) or not lines:
        raise ApiError(422, "Adicione pelo menos um item ao pedido.")
    items = [build_item(line) for line in lines]
    payment = body.get("payment")
    if payment not in PAYMENTS:
        raise ApiError(422, "Selecione a forma de pagamento.")
    raw = body.get("customer") if isinstance(body.get("customer"), dict) else {}
    customer = {key: text_field(raw, key) for key in ("name", "phone", "address", "neighborhood", "city")}
    table = None
    if kind == "table":
        table = find_table(as_int(body.get("table_id")))
        if not table or table["order_id"] is not None:
            raise ApiError(422, "Selecione uma mesa.")
    if kind == "delivery" and not customer["address"]:
        raise ApiError(422, "Informe o endereço de entrega.")
    fee = parse_money(body.get("delivery_fee"), "Taxa de entrega inválida.") if kind == "delivery" else 0.0
    cash = parse_money(body.get("cash_received"), "Valor recebido inválido.") if payment == "cash" else 0.0
    address = ", ".join(v for v in (customer["address"], customer["neighborhood"], customer["city"]) if v)
    order_id = max(STATE["orders"], default=1000) + 1
    order = make_order({
        "id": order_id, "status_id": 2, "type": kind, "source": "PDV",
        "customer_name": customer["name"] or (table["name"] if table else "Cliente balcão"),
        "customer_phone": customer["phone"], "address": address if kind == "delivery" else "",
        "table_id": table["id"] if table else None, "payment_method": payment, "cash_received": cash,
        "delivery_fee": fee, "notes": text_field(body, "notes"), "maps_link": text_field(body, "maps_link"),
        "items": items}, now())
    STATE["orders"][order_id] = order
    if table:
        table["order_id"] = order_id
    if digits(customer["phone"]) and customer["name"] and not find_customer(customer["phone"]):
        STATE["customers"].append(customer)
    c.events.append("order.created")
    return 201, {"order": order}

@route("GET", "/api/products")
def products(c):
    return {"categories": STATE["categories"]}

@route("POST", r"/api/products/(\d+)/pause")
def product_pause(c, product_id):
    product = STATE["products"].get(int(product_id))
    if not product:
        raise ApiError(404, "Produto não encontrado.")
    product["paused"] = bool_field(c.body, "paused")
    c.events.append("product.updated")
    return {"product": product}

@route("GET", "/api/tables")
def tables(c):
    return {"tables": [{"id": t["id"], "name": t["name"], "occupied": t["order_id"] is not None,
                        "open_amount": STATE["orders"][t["order_id"]]["payable"] if t["order_id"] else 0.0,
                        "order_id": t["order_id"]} for t in STATE["tables"]]}

@route("GET", "/api/customers")
def customers(c):
    phones = [digits(o["customer_phone"]) for o in STATE["orders"].values()]
    return {"customers": [{"name": p["name"], "phone": p["phone"], "orders": phones.count(digits(p["phone"]))}
                          for p in STATE["customers"]]}

@route("GET", "/api/reports/performance")
def performance(c):
    moment = now()
    counted = [o for o in STATE["orders"].values() if is_counted(o)]
    periods = []
    for label, since in (("Hoje", moment.replace(hour=0, minute=0, second=0)),
                         ("7 dias", moment - timedelta(days=7)), ("30 dias", moment - timedelta(days=30))):
        periods.append({"label": label, **summary([o for o in counted if o["created_at"] >= since.isoformat()])})
    return {"periods": periods}

@route("GET", "/api/couriers")
def couriers(c):
    return {"couriers": [{"name": r["name"], "status": "delivering" if r["order_id"] else "free",
                          "order_display_id": f"#{r['order_id']}" if r["order_id"] else "",
                          "lat": r["lat"], "lng": r["lng"], "updated_at": r["updated_at"]} for r in STATE["couriers"]]}

@route("GET", "/api/reviews")
def reviews(c):
    items = STATE["reviews"]
    average = round(sum(r["stars"] for r in items) / len(items), 1) if items else 0.0
    return {"average": average, "reviews": items}

@route("POST", "/api/waiter/login")
def waiter_login(c):
    pin = text_field(c.body, "pin")
    if not pin:
        raise ApiError(422, "Informe o PIN.")
    if pin not in STATE["waiter_pins"]:
        raise ApiError(401, "PIN inválido.")
    return {"waiter": {"name": STATE["waiter_pins"][pin]}}

@route("GET", "/api/menu-link")
def menu_link(c):
    return {"url": STATE["menu_url"]}

@route("GET", "/api/store/profile")
def store_profile(c):
    return STATE["profile"]

@route("GET", r"/api/features/([\w-]+)")
def feature(c, key):
    found = STATE["features"].get(key)
    if not found:
        raise ApiError(404, "Recurso não encontrado.")
    return {"key": key, **found}

@route("POST", "/api/push-token")
def push_token(c):
    token = text_field(c.body, "token")
    if not token:
        raise ApiError(422, "Informe o token.")
    if token not in STATE["push_tokens"]:
        STATE["push_tokens"].append(token)
    return {"ok": True}

@route("GET", "/api/push-token")
def push_tokens(c):
    return {"tokens": STATE["push_tokens"]}

# ---------------------------------------------------------------- HTTP

class Call:
    def __init__(self, body, query, token):
        self.body, self.query, self.token = body, query, token
        self.headers, self.events = [], []

class Handler(BaseHTTPRequestHandler):
    server_version = "PeditStub/1.0"
    protocol_version = "HTTP/1.0"

    def log_message(self, format, *args):
        pass

    def do_GET(self):
        self.handle_api("GET")

    def do_POST(self):
        self.handle_api("POST")

    def session_token(self):
        try:
            morsel = SimpleCookie(self.headers.get("Cookie", "")).get("pedit_session")
        except CookieError:
            return None
        return morsel.value if morsel else None

    def read_body(self):
        try:
            length = int(self.headers.get("Content-Length") or 0)
        except ValueError:
            raise ApiError(400, "Requisição inválida.") from None
        raw = self.rfile.read(length) if length > 0 else b""
        if not raw.strip():
            return {}
        try:
            body = json.loads(raw.decode("utf-8"))
        except (UnicodeDecodeError, ValueError):
            raise ApiError(400, "Requisição inválida.") from None
        if not isinstance(body, dict):
            raise ApiError(400, "Requisição inválida.")
        return body

    def handle_api(self, method):
        url = urlsplit(self.path)
        call = Call({}, parse_qs(url.query), self.session_token())
        try:
            if url.path.startswith("/api/") and url.path.rstrip("/") != "/api/login":
                with LOCK:
                    valid = call.token in STATE["sessions"]
                if not valid:
                    raise ApiError(401, "Sessão expirada. Entre novamente.")
            if method == "GET" and url.path.rstrip("/") == "/api/realtime":
                return self.stream()
            hits = [(m, fn, match) for m, pattern, fn in ROUTES if (match := pattern.match(url.path))]
            found = next(((fn, match) for m, fn, match in hits if m == method), None)
            if not found:
                raise ApiError(405 if hits else 404, "Método não permitido." if hits else "Endereço não encontrado.")
            if method == "POST":
                call.body = self.read_body()
            with LOCK:
                result = found[0](call, *found[1].groups())
                status, payload = result if isinstance(result, tuple) else (200, result)
                data = json.dumps(payload, ensure_ascii=False).encode("utf-8")
        except ApiError as error:
            status, data = error.status, json.dumps({"message": str(error)}, ensure_ascii=False).encode("utf-8")
            call.events = []
        except Exception as error:
            print(f"stub error on {method} {url.path}: {error!r}", file=sys.stderr)
            status, data = 500, json.dumps({"message": "Erro interno do servidor de teste."}, ensure_ascii=False).encode("utf-8")
            call.events, call.headers = [], []
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        for name, value in call.headers:
            self.send_header(name, value)
        self.end_headers()
        self.wfile.write(data)
        for event in call.events:
            publish(event)

    def stream(self):
        events = queue.Queue()
        with LOCK:
            SUBSCRIBERS.append(events)
        try:
            self.send_response(200)
            self.send_header("Content-Type", "text/event-stream")
            self.send_header("Cache-Control", "no-cache")
            self.end_headers()
            self.wfile.flush()
            while True:
                try:
                    chunk = f"data: {events.get(timeout=PING_SECONDS)}\n\n"
                except queue.Empty:
                    chunk = ": ping\n\n"
                self.wfile.write(chunk.encode("utf-8"))
                self.wfile.flush()
        except OSError:
            pass
        finally:
            with LOCK:
                SUBSCRIBERS.remove(events)
            self.close_connection = True

def main():
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    load_state()
    server = ThreadingHTTPServer(("127.0.0.1", port), Handler)
    server.daemon_threads = True
    print(f"PORT {server.server_address[1]}", flush=True)
    try:
        server.serve_forever()
    except KeyboardInterrupt:
        pass
    finally:
        server.server_close()

if __name__ == "__main__":
    main()
