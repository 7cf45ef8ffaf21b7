const { test } = require('node:test');
const assert = require('node:assert');
const fs = require('fs');
const { Vec3 } = require('vec3');
const { start, join, refused, until, sleep, motd } = require('./helper');

test('job 1, 2 and 3: enable, an update found, /setup, disable', async () => {
	const s = await start({ 'Setup.Autoupdater': true }, { updateVersion: '1.1' });
	await s.line(/\[OneLine\] Das Plugin wurde aktiviert!/);
	await s.line(/\[OneLine\] Plugin by _Nordwind/);
	await s.line(/Update auf SpigotMC/);
	s.run('setup');
	await s.line(/\[OneLine\] Nutze \/setup \[version\]/);
	s.run('setup ver');
	await s.line(/Version: 1\.0\. Diese Version ist nicht aktuell\. Aktuelle Version 1\.1/);

	const a = await join(s, 'Admin');
	await a.seen('chat', /Es ist ein Update verfügbar/);
	await until(() => a.time.timeOfDay === 5000 && a.time.doDaylightCycle === false, 'time 5000, no daylight cycle');
	a.chat('/setup version');
	await a.seen('chat', /nicht aktuell\. Aktuelle Version 1\.1/);
	const { x, z } = a.entity.position;
	a.chat('/setup setspawn rot');
	await a.seen('chat', /Der Spawn für Team Rot wurde erfolgreich gesetzt/);
	a.chat('/setup setspawn blau');
	await a.seen('chat', /Der Spawn für Team Blau wurde erfolgreich gesetzt/);
	a.chat('/setup setheight');
	await a.seen('chat', /Die Dethheight wurde gesetzt!/);
	const config = fs.readFileSync(s.configFile, 'utf8');
	for (const team of ['Rot', 'Blau']) assert.match(config, new RegExp(`Spawn${team}:\\n  x: ${x}\\n  y: 4.0\\n  z: ${z}\\n  yaw: \\S+\\n  pitch: \\S+\\n  world: world`));
	assert.match(config, /DeathHight:\n  Y: 4\n/);
	a.chat('/setup setspawn gruen');
	await a.seen('chat', /Nutze \/setup setspawn \[Rot, Blau\]/);
	a.chat('/setup');
	a.chat('/setup a b c');
	await until(() => a.log.filter((e) => /Nutze \/setup \[setspawn\] \(Rot, Blau\)/.test(e.text)).length === 2, 'two usage lines');

	const n = await join(s, 'Nobody');
	n.chat('/setup setheight');
	await n.seen('chat', /^\[OneLine\] Dazu hast du keine Rechte!$/);
	a.quit();
	n.quit();
	await s.stop();
	assert.ok(s.lines.some((l) => /\[OneLine\] Das Plugin wurde deaktiviert!/.test(l)));
});

test('job 3: the same version is current', async () => {
	const s = await start({ 'Setup.Autoupdater': true });
	s.run('setup version');
	await s.line(/Version: 1\.0\. Diese Version ist aktuell\./);
	assert.ok(!s.lines.some((l) => /Update auf SpigotMC/.test(l)));
	await s.stop();
});

test('job 3: an answer that is no version still enables', async () => {
	const s = await start({ 'Setup.Autoupdater': true }, { updateVersion: '1.1-beta' });
	await s.line(/\[OneLine\] Fehler waehrend der Verbindung/);
	s.run('setup');
	await s.line(/Nutze \/setup \[version\]/);
	await s.stop();
});

test('job 3 and 4: no update API still enables; maintenance', async () => {
	const s = await start({ 'Setup.Autoupdater': true }, { updateVersion: null, ops: ['Admin', 'Helfer'] });
	await s.line(/\[OneLine\] Fehler waehrend der Verbindung/);
	s.run('setup');
	await s.line(/Nutze \/setup \[version\]/);

	const a = await join(s, 'Admin');
	a.chat('/setup wartung');
	await a.seen('chat', /Um die Wartung zu beenden, nutze \/rl!/);
	assert.equal(await refused(s, 'Gast'), '[OneLine] Der Server wird gerade eingerichtet.');
	const h = await join(s, 'Helfer');
	await sleep(1000);
	assert.ok(!h.ended, 'an op stays in during maintenance');

	s.run('give Admin dirt 1');
	await until(() => a.inventory.findInventoryItem('dirt'), 'dirt');
	await a.equip(a.inventory.findInventoryItem('dirt'), 'hand');
	const ground = a.blockAt(a.entity.position.offset(2, -1, 0));
	await a.placeBlock(ground, new Vec3(0, 1, 0));
	const placed = a.blockAt(ground.position.offset(0, 1, 0));
	assert.equal(placed.name, 'dirt');
	await a.dig(placed);
	await a.dig(ground);
	assert.equal(a.blockAt(ground.position).name, 'air');

	assert.deepEqual(await motd(s), [2, 'Wartungsarbeiten']);
	a.quit();
	h.quit();
	await s.stop();
});
