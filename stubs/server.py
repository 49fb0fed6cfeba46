"""Stand-in for the food-ordering portal's merchant API, used by the app's tests.

Start: python3 stubs/server.py [port]  (0 or none: a free port); prints "PORT <n>" once listening.
"""
import json, math, queue, re, secrets, sys, threading, unicodedata
from datetime import datetime, timedelta
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from pathlib import Path
from types import SimpleNamespace
from urllib.parse import parse_qs, unquote, urlsplit

STATUS = {1: "Novo", 2: "Em preparo", 7: "Pronto", 4: "Saiu para entrega", 5: "Concluído", 3: "Recusado", 6: "Cancelado"}
FINAL = {3, 5, 6}
# action -> {from status: to status}
RULES = {"accept": {1: 2}, "reject": {1: 3}, "ready": {2: 7}, "cancel": {2: 6, 7: 6, 4: 6},
         "notify_courier": {2: 2, 7: 7}, "deliver": {7: 4, 4: 5, 2: 5}}
ORDER_DEFAULTS = dict(
    table_id=None, online_paid=False, online_payment_label="", online_payment_status="", online_transaction_id="",
    cash_received=0.0, delivery_fee=0.0, discount=0.0, coupon="", wallet_amount=0.0, notes="",
    courier_notified=False, reason="", maps_link="")
LOCK = threading.Lock()
SUBSCRIBERS = []
STATE = SimpleNamespace()

class ApiError(Exception):  # ApiError(http_status, message)
    pass

def require(condition, status, message):
    if not condition:
        raise ApiError(status, message)

def now():
    return datetime.now().replace(microsecond=0)

def money(value):
    return round(float(value), 2) + 0.0

def digits(text):
    return re.sub(r"\D", "", str(text))

def fold(text):  # ignores case, accents and extra spaces
    return " ".join(unicodedata.normalize("NFKD", str(text or "")).encode("ascii", "ignore").decode().casefold().split())

def field(body, name):
    return str(body.get(name) or "").strip()

def open_order(key, value):  # the not final order with order[key] == value, or {}
    return next((o for o in STATE.orders.values() if o[key] == value and o["status_id"] not in FINAL), {})

def find_customer(phone):
    return next((p for p in STATE.customers if digits(p["phone"]) == digits(phone)), None)

def get_order(order_id):
    order = STATE.orders.get(int(order_id))
    require(order, 404, "Pedido não encontrado.")
    return order

def build_item(line):
    product = STATE.products.get(line.get("product_id"))
    require(product, 422, "Produto não encontrado.")
    require(not product["paused"], 422, f"{product['name']} está pausado e não pode ser vendido.")
    addons = []
    for wanted in line.get("addons") or []:
        addon = next((a for a in product["addons"] if a["id"] == wanted.get("addon_id")), None)
        require(addon, 422, f"Adicional não encontrado para {product['name']}.")
        addons.append({"name": addon["name"], "quantity": wanted.get("quantity", 1), "price": addon["price"]})
    quantity = line.get("quantity", 1)
    unit = product["price"] + sum(a["price"] * a["quantity"] for a in addons)
    return {"name": product["name"], "quantity": quantity, "unit_price": product["price"],
            "notes": field(line, "notes"), "addons": addons, "total": money(unit * quantity)}

def add_order(fields, customer, created_at):
    order = dict(ORDER_DEFAULTS, **fields)
    table = STATE.tables.get(order["table_id"]) or {"name": ""}
    address = ", ".join(filter(None, map(customer.get, ("address", "neighborhood", "city"))))
    subtotal = money(sum(item["total"] for item in order["items"]))
    total = money(subtotal + order["delivery_fee"] - order["discount"])
    payable = money(total - order["wallet_amount"])
    order.update(
        display_id=f"#{order['id']}", status=STATUS[order["status_id"]], created_at=created_at.isoformat(),
        customer_name=customer.get("name") or table["name"] or "Cliente balcão",
        customer_phone=customer.get("phone", ""), address=address if order["type"] == "delivery" else "",
        table_name=table["name"], subtotal=subtotal, total=total, payable=payable,
        amount_to_collect=0.0 if order["online_paid"] else payable,
        change=money(max(0.0, order["cash_received"] - payable)))
    STATE.orders[order["id"]] = order
    return order

def load_state():
    seed = json.loads((Path(__file__).parent / "data.json").read_text(encoding="utf-8"))
    start = now()
    vars(STATE).update(seed, sessions=set(), push_tokens={}, products={}, orders={},
                       tables={t["id"]: t for t in seed["tables"]})
    for category in STATE.categories:
        for product in category["products"]:
            product["category"] = category["name"]
            STATE.products[product["id"]] = product
    for courier in STATE.couriers:
        courier["updated_at"] = (start - timedelta(minutes=courier.pop("minutes_ago"))).isoformat()
    for review in STATE.reviews:
        review["date"] = (start - timedelta(days=review.pop("days_ago"))).date().isoformat()
    customers = {c["name"]: c for c in STATE.customers}
    for fields in seed["orders"]:  # these name their customer and give items as POS orders do
        customer = customers.get(fields.pop("customer", None), {})
        fields["items"] = [build_item(line) for line in fields["items"]]
        add_order(fields, customer, start - timedelta(minutes=fields.pop("minutes_ago")))

def summary(since):  # orders created since then, not rejected or cancelled
    orders = [o for o in STATE.orders.values() if o["created_at"] >= since and o["status_id"] not in (3, 6)]
    revenue = money(sum(o["total"] for o in orders))
    return {"revenue": revenue, "orders": len(orders), "average_ticket": money(revenue / max(len(orders), 1))}

# Handlers get the request (may set its status, cookie, event) and the path's groups.

def login(req):
    account = {"email": field(req.body, "email"), "password": field(req.body, "password")}
    require(all(account.values()), 422, "Informe e-mail e senha.")
    require(account == STATE.account, 401, "E-mail ou senha inválidos.")
    token = secrets.token_urlsafe(24)
    STATE.sessions.add(token)
    req.cookie = f"pedit_session={token}; Path=/"
    return {"store": {"name": STATE.store["name"]}}

def logout(req):
    STATE.sessions.discard(req.token)
    req.cookie = "pedit_session=; Max-Age=0; Path=/"
    return {"ok": True}

def dashboard(req):
    today, store = now().date().isoformat(), STATE.store
    return {"store_name": store["name"], "is_open": store["is_open"], "bot_on": store["bot_on"], **summary(today),
            "new_orders": sum(o["status_id"] == 1 and o["created_at"] >= today for o in STATE.orders.values()),
            "recent_orders": sorted(STATE.orders.values(), key=lambda o: (o["created_at"], o["id"]), reverse=True)}

def order_action(req, order_id):
    order = get_order(order_id)
    action, reason = field(req.body, "action"), field(req.body, "reason")
    target = RULES.get(action, {}).get(order["status_id"])
    if order["type"] != "delivery":  # no courier; delivering a ready order completes it
        target = None if action == "notify_courier" else 5 if target == 4 else target
    require(target, 422, "Ação não permitida para este pedido.")
    require(reason or action not in ("reject", "cancel"), 422, "Informe o motivo.")
    if action == "notify_courier":
        order["courier_notified"] = True
    else:
        order.update(status_id=target, status=STATUS[target], reason=reason or order["reason"])
    req.event = "order.updated"
    return {"order": order}

def set_flag(req, key, name, answer):
    STATE.store[key] = bool(req.body.get(name))
    req.event = "store.status_updated"
    return {answer: STATE.store[key]}

def customer_lookup(req):
    customer = find_customer(parse_qs(urlsplit(req.path).query).get("phone", [""])[0])
    return {"found": True, "customer": customer} if customer else {"found": False}

def delivery_fee(req):
    wanted = fold(req.body.get("neighborhood"))
    for name, fee in STATE.neighborhood_fees.items():
        if wanted and fold(name) == wanted:
            return {"fee": money(fee), "neighborhood": name}
    link = unquote(field(req.body, "maps_link"))
    match = re.search(r"(-?\d{1,2}\.\d+)\s*,\s*(-?\d{1,3}\.\d+)", link)
    require(match, 422, "Bairro não atendido.")
    rule, store = STATE.delivery_fee, STATE.store
    lat1, lat2, lng = math.radians(store["lat"]), math.radians(float(match[1])), float(match[2])
    hav = (math.sin((lat2 - lat1) / 2) ** 2
           + math.cos(lat1) * math.cos(lat2) * math.sin(math.radians(lng - store["lng"]) / 2) ** 2)
    km = 2 * 6371.0 * math.asin(math.sqrt(hav))  # haversine
    require(km <= rule["max_km"], 422, "Endereço fora da área de entrega.")
    return {"fee": money(rule["base"] + rule["per_km"] * km), "distance_km": money(km)}

def pos_order(req):
    body, kind = req.body, req.body.get("type")
    require(body.get("items"), 422, "Adicione pelo menos um item ao pedido.")
    items = [build_item(line) for line in body["items"]]
    customer = {key: field(body.get("customer") or {}, key) for key in ("name", "phone", "address", "neighborhood", "city")}
    table = STATE.tables.get(body.get("table_id")) if kind == "table" else None
    require(kind != "table" or table and not open_order("table_id", table["id"]), 422, "Selecione uma mesa.")
    require(kind != "delivery" or customer["address"], 422, "Informe o endereço de entrega.")
    fee = str(body.get("delivery_fee") or 0) if kind == "delivery" else "0"  # "7,50" or "7.5"
    fields = dict(id=max(STATE.orders, default=1000) + 1, status_id=2, type=kind, source="PDV",
                  table_id=table and table["id"], payment_method=body.get("payment"),
                  delivery_fee=money(fee.replace(".", "").replace(",", ".") if "," in fee else fee),
                  notes=field(body, "notes"), maps_link=field(body, "maps_link"), items=items)
    order = add_order(fields, customer, now())
    if digits(customer["phone"]) and customer["name"] and not find_customer(customer["phone"]):
        STATE.customers.append(customer)
    req.status, req.event = 201, "order.created"
    return {"order": order}

def product_pause(req, product_id):
    product = STATE.products.get(int(product_id))
    require(product, 404, "Produto não encontrado.")
    product["paused"] = bool(req.body.get("paused"))
    req.event = "product.updated"
    return {"product": product}

def tables(req):
    rows = [(t, open_order("table_id", t["id"])) for t in STATE.tables.values()]
    return {"tables": [dict(t, occupied=bool(o), open_amount=o.get("payable", 0.0), order_id=o.get("id")) for t, o in rows]}

def customers(req):
    phones = [digits(o["customer_phone"]) for o in STATE.orders.values()]
    return {"customers": [{"name": p["name"], "phone": p["phone"], "orders": phones.count(digits(p["phone"]))}
                          for p in STATE.customers]}

def performance(req):
    moment = now()
    periods = {"Hoje": moment.date(), "7 dias": moment - timedelta(days=7), "30 dias": moment - timedelta(days=30)}
    return {"periods": [{"label": label, **summary(start.isoformat())} for label, start in periods.items()]}

def couriers(req):
    rows = [(r, open_order("display_id", r["order_display_id"])) for r in STATE.couriers]
    return {"couriers": [dict(r, status="delivering" if o else "free", order_display_id=o.get("display_id", ""))
                         for r, o in rows]}

def reviews(req):
    stars = [r["stars"] for r in STATE.reviews]
    return {"average": round(sum(stars) / len(stars), 1), "reviews": STATE.reviews}

def waiter_login(req):
    pin = field(req.body, "pin")
    require(pin, 422, "Informe o PIN.")
    require(pin in STATE.waiter_pins, 401, "PIN inválido.")
    return {"waiter": {"name": STATE.waiter_pins[pin]}}

def feature(req, key):
    require(key in STATE.features, 404, "Recurso não encontrado.")
    return {"key": key, **STATE.features[key]}

def push_token(req):
    STATE.push_tokens[field(req.body, "token")] = True  # a dict: each once, in order
    return {"ok": True}

ROUTES = {  # "METHOD path below /api/" -> handler
    "POST login": login,
    "POST logout": logout,
    "GET dashboard": dashboard,
    r"GET orders/(\d+)": lambda req, order_id: {"order": get_order(order_id)},
    r"POST orders/(\d+)/action": order_action,
    "POST store/(?:open|switch-open-status)": lambda req: set_flag(req, "is_open", "open", "is_open"),
    "GET robot": lambda req: {"enabled": STATE.store["bot_on"]},
    "POST robot": lambda req: set_flag(req, "bot_on", "enabled", "enabled"),
    "GET customers/lookup": customer_lookup,
    "POST pos/delivery-fee": delivery_fee,
    "POST pos/orders": pos_order,
    "GET products": lambda req: {"categories": STATE.categories},
    r"POST products/(\d+)/pause": product_pause,
    "GET tables": tables,
    "GET customers": customers,
    "GET reports/performance": performance,
    "GET couriers": couriers,
    "GET reviews": reviews,
    "POST waiter/login": waiter_login,
    "GET menu-link": lambda req: {"url": STATE.menu_url},
    "GET store/profile": lambda req: STATE.profile,
    r"GET features/([\w-]+)": feature,
    "POST push-token": push_token,
    "GET push-token": lambda req: {"tokens": list(STATE.push_tokens)},
}

class Handler(BaseHTTPRequestHandler):
    status, cookie, event = 200, None, None

    def log_message(self, *args):
        pass

    def do_GET(self):
        request = f"{self.command} {urlsplit(self.path).path.removeprefix('/api/')}"
        cookie = re.search(r"pedit_session=([^;]*)", self.headers["Cookie"] or "")
        self.token = cookie and cookie[1]
        kind = "application/json; charset=utf-8"
        try:
            if self.path.startswith("/images/"):  # public storage, as the portal's: no session
                image = Path(__file__).parent / "images" / Path(self.path).name
                require(image.is_file(), 404, "Imagem não encontrada.")
                kind, data = "image/png", image.read_bytes()
            else:
                require(request == "POST login" or self.token in STATE.sessions, 401, "Sessão expirada. Entre novamente.")
                if request == "GET realtime":
                    return self.stream()
                found = [(handler, match) for key, handler in ROUTES.items() if (match := re.fullmatch(key, request))]
                require(found, 404, "Endereço não encontrado.")
                self.body = json.loads(self.rfile.read(int(self.headers["Content-Length"] or 0)) or "{}")
                with LOCK:  # "{host}" in the data: this server's own address, as the client reached it
                    data = json.dumps(found[0][0](self, *found[0][1].groups())).replace("{host}", self.headers["Host"]).encode()
        except Exception as error:
            self.status, message = error.args if isinstance(error, ApiError) else (400, "Requisição inválida.")
            data = json.dumps({"message": message}).encode()
        self.send_response(self.status)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        if self.cookie:
            self.send_header("Set-Cookie", self.cookie)
        self.end_headers()
        self.wfile.write(data)
        if self.event:
            for events in list(SUBSCRIBERS):  # a copy: streams come and go
                events.put(self.event)

    do_POST = do_GET

    def stream(self):
        events = queue.Queue()
        SUBSCRIBERS.append(events)
        try:
            self.send_response(200)
            self.send_header("Content-Type", "text/event-stream")
            self.send_header("Cache-Control", "no-cache")
            self.end_headers()
            while True:
                self.wfile.write(f"data: {events.get()}\n\n".encode())
        except OSError:
            SUBSCRIBERS.remove(events)

if __name__ == "__main__":
    load_state()
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if sys.argv[1:] else 0), Handler)
    print(f"PORT {server.server_address[1]}", flush=True)
    server.serve_forever()
