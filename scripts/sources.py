#!/usr/bin/env python3
"""Mirrors src/main/java into the build's source root with symbolic links, leaving out the files
that the pom's <excluded.sources> list names (paths relative to src/main/java; a folder leaves out
everything under it). Usage: sources.py SRC DEST "path path ..."
"""
import os, shutil, sys

src, dest = sys.argv[1], sys.argv[2]
excluded = sys.argv[3].split() if len(sys.argv) > 3 else []
shutil.rmtree(dest, ignore_errors=True)
kept = left = 0
for dp, dn, fn in os.walk(src):
    for f in fn:
        rel = os.path.relpath(os.path.join(dp, f), src)
        if any(rel == e or rel.startswith(e.rstrip('/') + '/') for e in excluded):
            left += 1
            continue
        out = os.path.join(dest, rel)
        os.makedirs(os.path.dirname(out), exist_ok=True)
        os.symlink(os.path.abspath(os.path.join(dp, f)), out)
        kept += 1
missing = [e for e in excluded if not os.path.exists(os.path.join(src, e))]
print(f'[sources] {kept} files in the build, {left} left out' + (f'; not found: {missing}' if missing else ''))
