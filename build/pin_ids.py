#!/usr/bin/env python3
"""Pins the ids of the hand-kept R classes for aapt v1.

Usage: pin_ids.py OUT_VALUES_DIR RES_DIR...
Reads src/main/java/com/zalrofen/app/R.java and src/main/java/im/crisp/sdk/R.java and writes
OUT_VALUES_DIR/public.xml (one <public> line for each of their resources that some RES_DIR defines)
and OUT_VALUES_DIR/pinned_ids.xml (each R.id name declared, so that it can be made public).
aapt v1 puts attr first (type 0x01): an id of another type there (im.crisp.sdk's anim) or an attr
elsewhere (its primary_color) cannot be pinned and is left out.
"""
import os, re, sys, glob

out, dirs = sys.argv[1], sys.argv[2:]
ids = {}
for src in ("src/main/java/com/zalrofen/app/R.java", "src/main/java/im/crisp/sdk/R.java"):
    text = open(src, encoding="utf-8").read()
    for m in re.finditer(r"static final class (\w+) \{(.*?)\n\s*\}\s*\n(?=\s*(public|\}))", text, re.S):
        kind, body = m.group(1), m.group(2)
        if kind == "styleable":
            continue
        for name, value in re.findall(r"\b(\w+) = (\d{9,});", body):
            ids[(kind, name)] = int(value)

defined = set()
for d in dirs:
    for path in glob.glob(os.path.join(d, "*", "*")):
        folder = os.path.basename(os.path.dirname(path)).split("-")[0]
        name = os.path.basename(path).split(".")[0]
        if folder != "values":
            defined.add((folder, name))
            if folder == "layout" or folder == "menu":
                for i in re.findall(r'@\+id/(\w+)', open(path, encoding="utf-8", errors="ignore").read()):
                    defined.add(("id", i))
            continue
        body = open(path, encoding="utf-8", errors="ignore").read()
        for tag, n in re.findall(r'<(string-array|integer-array|array|string|color|dimen|style|attr|bool|integer|plurals)\s[^>]*?name="([^"]+)"', body):
            kind = "array" if tag.endswith("array") else tag
            defined.add((kind, n.replace(".", "_")))
        for item in re.findall(r'<item\s[^>]*>', body):
            t, n = re.search(r'type="(\w+)"', item), re.search(r'name="([^"]+)"', item)
            if t and n:
                defined.add((t.group(1), n.group(1)))

names = {}
for d in dirs:
    for path in glob.glob(os.path.join(d, "values*", "*.xml")):
        for tag, n in re.findall(r'<(style)\s[^>]*?name="([^"]+)"', open(path, encoding="utf-8").read()):
            names[("style", n.replace(".", "_"))] = n

os.makedirs(out, exist_ok=True)
with open(os.path.join(out, "pinned_ids.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name) in sorted(ids):
        if kind == "id":
            f.write(f'    <item type="id" name="{name}"/>\n')
    f.write("</resources>\n")
with open(os.path.join(out, "public.xml"), "w", encoding="utf-8") as f:
    f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
    for (kind, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if (kind == "attr") != (value >> 16 & 0xff == 1):
            continue  # aapt v1 gives attr the first type id and no other type
        if kind == "id" or (kind, name) in defined:
            f.write(f'    <public type="{kind}" name="{names.get((kind, name), name)}" id="0x{value:08x}"/>\n')
    f.write("</resources>\n")
