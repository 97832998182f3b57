#!/usr/bin/env python3
"""Writes src/main/res/raw/pinyin.dat, the table PinyinMatcher reads, from pinyin4j 2.5.1's
pinyindb/unicode_to_hanyu_pinyin.txt. Usage: tools/pinyin_dat.py pinyin4j-2.5.1.jar out.dat

For each char c in 19968..40869 a 4-byte big-endian int at (c - 19968) * 4 gives the distance from
just after it to a length byte, followed by that many ASCII bytes: the char's readings in lower
case without tones ("u:" as "v", "e^" as "e"), once each, separated by newlines."""
import re, struct, sys, zipfile

FIRST, LAST = 19968, 40869
text = zipfile.ZipFile(sys.argv[1]).read('pinyindb/unicode_to_hanyu_pinyin.txt').decode('utf-8')
readings = {}
for line in text.splitlines():
    m = re.match(r'([0-9A-Fa-f]+) \((.*)\)', line.strip())
    if m:
        pys = [re.sub(r'[0-9]', '', p).replace('u:', 'v').replace('^', '').lower()
               for p in m.group(2).split(',')]
        readings[int(m.group(1), 16)] = list(dict.fromkeys(p for p in pys if p and p != 'none'))
table, records, offsets = bytearray(), bytearray(), {}
for c in range(FIRST, LAST + 1):
    data = '\n'.join(readings.get(c, [])).encode('ascii')
    if data not in offsets:  # chars with the same readings share one record
        offsets[data] = (LAST - FIRST + 1) * 4 + len(records)
        records += bytes([len(data)]) + data
    table += struct.pack('>i', offsets[data] - len(table) - 4)
with open(sys.argv[2], 'wb') as f:
    f.write(table + records)
