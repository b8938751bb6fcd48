#!/usr/bin/env python3
"""Computes the full closure of the outside libraries (build/deps.txt lists the direct ones) and
writes it into pom.xml between the DEPS markers, each entry with its real packaging (aar or jar)
and transitive resolution switched off. Many AAR POMs name their AAR dependencies without
<type>aar</type>, which plain Maven cannot resolve; the highest version that any path asks for wins."""
import os, re, sys, urllib.request, xml.etree.ElementTree as ET

REPOS = ["https://maven.google.com", "https://repo.maven.apache.org/maven2"]
M2 = os.path.expanduser("~/.m2/repository")
NS = "{http://maven.apache.org/POM/4.0.0}"
here = os.path.dirname(os.path.abspath(__file__))
_cache = {}


def fetch(g, a, v, ext):
    rel = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
    local = os.path.join(M2, rel)
    if os.path.exists(local):
        return open(local, "rb").read()
    for r in REPOS:
        try:
            data = urllib.request.urlopen(f"{r}/{rel}", timeout=60).read()
            os.makedirs(os.path.dirname(local), exist_ok=True)
            open(local, "wb").write(data)
            return data
        except Exception:
            pass
    return None


def exists(g, a, v, ext):
    rel = f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}.{ext}"
    if os.path.exists(os.path.join(M2, rel)):
        return True
    for r in REPOS:
        try:
            req = urllib.request.Request(f"{r}/{rel}", method="HEAD")
            urllib.request.urlopen(req, timeout=60)
            return True
        except Exception:
            pass
    return False


def text(e, tag):
    x = e.find(NS + tag)
    return x.text.strip() if x is not None and x.text else None


def pom(g, a, v):
    key = (g, a, v)
    if key in _cache:
        return _cache[key]
    data = fetch(g, a, v, "pom")
    if data is None:
        sys.exit(f"no pom for {g}:{a}:{v}")
    data = re.sub(rb'xmlns="[^"]*"', b'xmlns="http://maven.apache.org/POM/4.0.0"', data, count=1)
    root = ET.fromstring(data)
    props, mgmt = {}, {}
    parent = root.find(NS + "parent")
    if parent is not None:
        pp = pom(text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version"))
        props.update(pp["props"]); mgmt.update(pp["mgmt"])
    pg = text(root, "groupId") or (text(parent, "groupId") if parent is not None else g)
    pv = text(root, "version") or (text(parent, "version") if parent is not None else v)
    props.update({"project.groupId": pg, "project.version": pv, "pom.version": pv, "version": pv,
                  "project.parent.version": pv})
    pr = root.find(NS + "properties")
    if pr is not None:
        for c in pr:
            props[c.tag.replace(NS, "")] = (c.text or "").strip()

    def sub(s):
        for _ in range(5):
            s = re.sub(r"\$\{([^}]+)\}", lambda m: props.get(m.group(1), m.group(0)), s) if s else s
        return s

    dm = root.find(NS + "dependencyManagement")
    if dm is not None:
        for d in dm.iter(NS + "dependency"):
            dg, da, dv = sub(text(d, "groupId")), sub(text(d, "artifactId")), sub(text(d, "version"))
            if text(d, "scope") == "import" and text(d, "type") == "pom":
                mgmt.update(pom(dg, da, dv)["mgmt"])
            else:
                mgmt[(dg, da)] = dv
    deps = []
    ds = root.find(NS + "dependencies")
    if ds is not None:
        for d in ds.findall(NS + "dependency"):
            if text(d, "scope") in ("test", "provided", "system") or text(d, "optional") == "true":
                continue
            dg, da = sub(text(d, "groupId")), sub(text(d, "artifactId"))
            dv = sub(text(d, "version")) or mgmt.get((dg, da))
            excl = {(sub(text(e, "groupId")), sub(text(e, "artifactId"))) for e in d.iter(NS + "exclusion")}
            deps.append((dg, da, dv, excl))
    res = {"props": props, "mgmt": mgmt, "deps": deps, "packaging": text(root, "packaging") or "jar"}
    _cache[key] = res
    return res


def vkey(v):
    return [(0, int(p)) if p.isdigit() else (-1, p) for p in re.split(r"[.\-]", v)]


def clean(v):
    return v.strip("[]()").split(",")[0]


def closure(roots, pinned):
    chosen = dict(pinned)
    changed = True
    while changed:
        changed = False
        seen, stack = set(), [(g, a, frozenset()) for g, a in roots]
        while stack:
            g, a, excl = stack.pop()
            if (g, a) in seen:
                continue
            seen.add((g, a))
            for dg, da, dv, dex in pom(g, a, chosen[(g, a)])["deps"]:
                if (dg, da) in excl or (dg, "*") in excl or not dv:
                    continue
                dv = clean(dv)
                cur = chosen.get((dg, da))
                if cur is None or ((dg, da) not in pinned and vkey(dv) > vkey(cur)):
                    chosen[(dg, da)] = dv
                    changed = True
                stack.append((dg, da, excl | frozenset(dex)))
    return {k: chosen[k] for k in chosen if k in seen or k in pinned}


def direct(name):
    out = []
    for line in open(os.path.join(here, name)):
        line = line.split("#")[0].strip()
        if line:
            g, a, v = line.split(":")[:3]
            out.append((g, a, v))
    return out


def entry(g, a, v, scope):
    p = pom(g, a, v)["packaging"]
    t = "aar" if p == "aar" or (p != "jar" and not exists(g, a, v, "jar") and exists(g, a, v, "aar")) else None
    if p == "pom":
        return ""
    s = f"<scope>{scope}</scope>" if scope else ""
    ty = f"<type>{t}</type>" if t else ""
    return (f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>{ty}{s}"
            f"<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>\n")


main = direct("deps.txt")
test = direct("test-deps.txt")
mc = closure([(g, a) for g, a, v in main], {(g, a): v for g, a, v in main})
tc = closure([(g, a) for g, a, v in test], {**{(g, a): v for g, a, v in test}, **mc})
out = "".join(entry(g, a, v, None) for (g, a), v in sorted(mc.items()))
out += "".join(entry(g, a, v, "test") for (g, a), v in sorted(tc.items()) if (g, a) not in mc)
path = os.path.join(here, "..", "pom.xml")
p = open(path).read()
p = re.sub(r"(<!-- DEPS -->\n).*?(\s*<!-- /DEPS -->)", lambda m: m.group(1) + out + m.group(2), p, flags=re.S)
open(path, "w").write(p)
print(f"{len(mc)} main, {len(tc) - len(mc)} test-only libraries")
