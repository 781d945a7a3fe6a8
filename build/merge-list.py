#!/usr/bin/env python3
"""git merge driver for not-built.txt (see .gitattributes): a three-way merge of a set of lines. A line that
either side took off stays off; a line that either side added stays. Comments keep their place on top."""
import sys

base, ours, theirs = (open(p).read().splitlines() for p in sys.argv[1:4])
o, a, b = set(base), set(ours), set(theirs)
keep = (a & b) | (a - o) | (b - o)
head = [l for l in ours if l.startswith('#')]
open(sys.argv[2], 'w').write('\n'.join(head + sorted(l for l in keep if l and not l.startswith('#'))) + '\n')
