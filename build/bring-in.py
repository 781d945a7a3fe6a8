#!/usr/bin/env python3
"""Takes the first-commit files under the given folders or paths (relative to src/main/java) off
not-built.txt, compiles, and puts back each file that fails to compile, until the build is green.
Usage: python3 build/bring-in.py org/lansaza/lib/KLog.kt org/lansaza/config/ ...   (run from the root)"""
import re, subprocess, sys

LIST = 'not-built.txt'
ERR = re.compile(r'(?:^e: file://|^\[ERROR\] |While analysing )\S*?/target/src-built/(\S+?\.(?:kt|java))[:\[\s)]', re.M)

def read():
    return open(LIST).read().splitlines()

def write(lines):
    open(LIST, 'w').write('\n'.join(lines) + '\n')

wanted = sys.argv[1:]
lines = read()
taken = [l for l in lines if not l.startswith('#') and any(l == w or l.startswith(w.rstrip('/') + '/') for w in wanted)]
write([l for l in lines if l not in taken])
out = set()
while True:
    r = subprocess.run(['mvn', '-q', '-B', 'compile'], capture_output=True, text=True)
    if r.returncode == 0:
        break
    bad = set(ERR.findall(r.stdout + r.stderr)) & (set(taken) - out)
    if not bad:
        print(r.stdout[-4000:], r.stderr[-2000:])
        print('build fails outside the files taken off the list; list restored')
        write(lines)
        sys.exit(1)
    out |= bad
    print(f'{len(bad)} failing, put back', flush=True)
    cur = read()
    write([l for l in cur if l.startswith('#')] + sorted({l for l in cur if not l.startswith('#')} | bad))
print(f'brought in {len(set(taken) - out)} of {len(taken)} files')
