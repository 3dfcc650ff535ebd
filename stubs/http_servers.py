#!/usr/bin/env python3
"""Stand-in for the maker's HTTP servers: task (/dam/...), upload (/pileport/...) and rate
(/reservoir/...), all on one port, answering from what it keeps in memory.

  http_servers.py [PORT] [SEED.json]   listens on 127.0.0.1:PORT (default 0: a free port) and
                                       prints the port as its first line.

SEED.json holds what the download paths serve (each key optional):
  {"sectname": "...", "areaList": [{"areaid": ..., "siteList": [{"siteid": ...}]}],
   "zones": [PilingZoneModel JSON, with "siteId"], "piles": [PilePointModel JSON, with "siteIntervalId"],
   "users": {account: password}}

Paths (forms are GET queries or url-encoded POST bodies, JSON bodies as the app sends them):
  GET  /pileport/downSiteBySectId?randomcode    the section with its areas and sites
  GET  /pileport/downSiteSiteInterval?siteid    the zones whose siteId is siteid
  GET  /pileport/downCFGSiteByAreaId?areaid     piles in region areaid (rid of CutToRid: north row
                                                floor(designX/100) high 32 bits, east column
                                                floor(designY/100) low 32), grouped by zone
  GET  /pileport/verifyAppUser?account&pwd      resultcode "0" for an account of the seed's users with
                                                its password, else "1" with the reason in data
  POST /pileport/upLoadCFGPile, upLoadCurrentData, upLoadDeviationData, upLoadIncIinationData,
       upLoadDepthData                          {"resultcode":"0","data":"上传成功"}
  POST /dam/Task/create {title,beginTime,baseEvolution}   new task, id 1, 2, ...: data is the id
  GET  /dam/Task/list?nyStatus=Y                tasks not closed, in rows
  GET  /dam/Task/closetask?id&checkman          closes the task
  POST /dam/TaskCarRecord/joinrecord, outrecord {taskId,carId}   the car joins / leaves the task
  POST /reservoir/t1/datareload [track points]  {"code":"200","msg":"success"}

Every request is printed on stdout as one line: METHOD PATH JSON-of-its-form-or-body, so a test
can read what arrived. Runs until killed."""
import json
import math
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlsplit

seed = {}
tasks = []  # dicts of id, title, beginTime, baseEvolution, closed, cars
lock = threading.Lock()

OK_UPLOAD = {'resultcode': '0', 'data': '上传成功'}
UPLOADS = ('upLoadCFGPile', 'upLoadCurrentData', 'upLoadDeviationData',
           'upLoadIncIinationData', 'upLoadDepthData')


def rid_of(pile):
    high = math.floor(pile.get('designX', 0) / 100)
    low = math.floor(pile.get('designY', 0) / 100)
    return (high << 32) | (low & 0xFFFFFFFF)


def find_task(task_id):
    for t in tasks:
        if str(t['id']) == str(task_id) and not t['closed']:
            return t
    return None


def pileport(name, form):
    if name == 'downSiteBySectId':
        if 'areaList' not in seed:
            return {'resultcode': '1:无工点', 'data': None}
        return {'resultcode': '0:成功',
                'data': {'sectname': seed.get('sectname'), 'areaList': seed['areaList']}}
    if name == 'downSiteSiteInterval':
        zones = [z for z in seed.get('zones', []) if z.get('siteId') == form.get('siteid')]
        return {'resultcode': '0:成功', 'data': {'siteintervallist': zones}}
    if name == 'downCFGSiteByAreaId':
        groups = {}
        for pile in seed.get('piles', []):
            rid = rid_of(pile)
            if str(rid) == form.get('areaid'):
                groups.setdefault(pile.get('siteIntervalId'), []).append(dict(pile, rid=rid))
        names = {z.get('siteIntervalId'): z.get('pilingZoneName') for z in seed.get('zones', [])}
        return {'resultcode': '0', 'data': [{'siteIntervalId': k, 'pilingZoneName': names.get(k), 'list': v}
                                            for k, v in groups.items()]}
    if name == 'verifyAppUser':
        users = seed.get('users', {})
        if form.get('account') in users and users[form.get('account')] == form.get('pwd'):
            return {'resultcode': '0', 'data': '登录成功'}
        return {'resultcode': '1', 'data': '用户名或密码错误'}
    if name in UPLOADS:
        return OK_UPLOAD
    return None


def dam(path, data):
    if path == '/dam/Task/create':
        task = dict(id=len(tasks) + 1, title=data.get('title'), beginTime=data.get('beginTime'),
                    baseEvolution=data.get('baseEvolution'), closed=False, cars=[])
        tasks.append(task)
        return {'code': 200, 'msg': '操作成功', 'data': str(task['id'])}
    if path == '/dam/Task/list':
        rows = [{k: t[k] for k in ('id', 'title', 'beginTime', 'baseEvolution')} for t in tasks if not t['closed']]
        return {'code': 200, 'msg': '查询成功', 'rows': rows}
    if path not in ('/dam/Task/closetask', '/dam/TaskCarRecord/joinrecord', '/dam/TaskCarRecord/outrecord'):
        return None
    task = find_task(data.get('id', data.get('taskId')))
    if task is None:
        return {'code': 500, 'msg': '任务不存在'}
    car = data.get('carId')
    if path == '/dam/Task/closetask':
        task['closed'] = True
    elif path.endswith('joinrecord'):
        task['cars'].append(car)
    elif car in task['cars']:
        task['cars'].remove(car)
    return {'code': 200, 'msg': '操作成功'}


class Handler(BaseHTTPRequestHandler):
    def handle_one(self, method):
        url = urlsplit(self.path)
        data = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        body = self.rfile.read(int(self.headers.get('Content-Length') or 0)).decode('utf-8')
        try:
            if 'json' in (self.headers.get('Content-Type') or ''):
                data = json.loads(body) if body else {}
            elif body:
                data.update({k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()})
        except ValueError:
            data = body
        print(method, url.path, json.dumps(data, ensure_ascii=False), flush=True)
        with lock:
            reply = None
            if url.path.startswith('/pileport/') and isinstance(data, dict):
                reply = pileport(url.path[len('/pileport/'):], data)
            elif url.path.startswith('/dam/') and isinstance(data, dict):
                reply = dam(url.path, data)
            elif url.path == '/reservoir/t1/datareload':
                if isinstance(data, list):
                    reply = {'code': '200', 'msg': 'success'}
                else:
                    reply = {'code': '500', 'msg': 'track points expected'}
        out = json.dumps(reply, ensure_ascii=False).encode('utf-8')
        self.send_response(404 if reply is None else 200)
        self.send_header('Content-Type', 'application/json; charset=UTF-8')
        self.send_header('Content-Length', str(len(out)))
        self.end_headers()
        self.wfile.write(out)

    def do_GET(self):
        self.handle_one('GET')

    def do_POST(self):
        self.handle_one('POST')

    def log_message(self, *args):
        pass


def main():
    global seed
    port = int(sys.argv[1]) if len(sys.argv) > 1 else 0
    if len(sys.argv) > 2:
        with open(sys.argv[2], encoding='utf-8') as f:
            seed = json.load(f)
    server = ThreadingHTTPServer(('127.0.0.1', port), Handler)
    print(server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == '__main__':
    main()
