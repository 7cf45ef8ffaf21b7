const { test, before, after } = require('node:test');
const assert = require('node:assert');
const { start, join, refused, kickReason, arena, until, sleep, sidebar, motd } = require('./helper');

let s, rot, blau;
before(async () => {
	s = await start({}, { ops: ['Admin', 'Olaf'] });
	const { X, Z } = await arena(s);
	rot = { x: X + 1.5, y: 21, z: Z + 5.5 };
	blau = { x: X + 9.5, y: 21, z: Z + 5.5 };
});
after(() => s.stop());

test('job 15: two slots and the waiting MOTD in the lobby', async () => {
	assert.deepEqual(await motd(s), [2, 'Warten auf Spieler']);
});

test('job 9 and 8: a lone player cannot walk; the leave item kicks', async () => {
	const r = await join(s, 'Rita');
	await r.seen('bar', /Warten auf einen weiteren Spieler/);
	const block = r.entity.position.floored();
	r.setControlState('forward', true);
	await sleep(1500);
	r.setControlState('forward', false);
	await sleep(300);
	assert.deepEqual(r.entity.position.floored(), block);
	r.setQuickBarSlot(8);
	r.activateItem();
	assert.equal(await kickReason(s, r), '[OneLine] Du hast das Spiel verlassen.');
});

let anna, ben, carla, olaf;
test('job 5 and 16: joining the lobby, chat', async () => {
	anna = await join(s, 'Anna');
	await anna.seen('chat', /^\[OneLine\] Anna hat das Spiel betreten\.$/);
	await anna.seen('chat', /^\[OneLine\] Du bist Team Rot beigetreten\.$/);
	await anna.seen('title', /^OneLine$/);
	await anna.seen('title', /^server\.example$/);
	await anna.seen('bar', /^\[OneLine\] Warten auf einen weiteren Spieler\.\.\.$/);
	assert.equal(anna.tablist.header.toString(), 'OneLine');
	assert.equal(anna.tablist.footer.toString(), 'Team Rot gegen Team Blau');
	assert.equal(anna.inventory.slots[44].customName, '§cSpiel verlassen');
	assert.equal(anna.inventory.items().length, 1);
	assert.deepEqual(sidebar(anna), ['» server.example «', ' ', 'Warten auf Spieler...', '']);
	assert.ok(anna.entity.position.distanceTo(rot) < 0.1);
	assert.equal(anna.players.Anna.displayName.toMotd(), '§7Anna');

	ben = await join(s, 'Ben');
	await ben.seen('chat', /^\[OneLine\] Du bist Team Blau beigetreten\.$/);
	await anna.seen('chat', /^\[OneLine\] Ben hat das Spiel betreten\.$/);
	assert.ok(ben.entity.position.distanceTo(blau) < 0.1);
	assert.equal(ben.health, 20);
	assert.equal(ben.food, 20);
	anna.chat('hallo 100%');
	const line = await ben.seen('chat', /Anna: hallo/);
	assert.equal(line.text, 'Anna: hallo 100%');
});

test('job 14 and 7: leaving the countdown frees the team and starts the lobby over', async () => {
	await ben.seen('title', /^5$/);
	const from = ben.log.length;
	anna.quit();
	await ben.seen('chat', /^\[OneLine\] Anna hat das Spiel verlassen\.$/);
	await until(() => ben.log.slice(from).some((e) => /Warten auf einen weiteren Spieler/.test(e.text)), 'waiting bar again');
	carla = await join(s, 'Carla');
	await carla.seen('chat', /Du bist Team Rot beigetreten/);
});

test('job 6 and 15: who may log in; the MOTD in game', async () => {
	assert.equal(await refused(s, 'Dora'), 'Der Server ist voll!');
	const from = s.lines.length;
	olaf = await join(s, 'Olaf');
	const kicked = await until(() => [ben, carla].find((p) => p.ended), 'Ben or Carla to be kicked');
	assert.equal(await kickReason(s, kicked, from), 'Du wurdest von einem Premium-Spieler gekickt.');
	await olaf.seen('chat', /Du bist Team (Rot|Blau) beigetreten/);
	await olaf.seen('title', /^Das Spiel beginnt!$/, 15000);
	assert.deepEqual(await motd(s), [2, 'Im Spiel']);
	assert.equal(await refused(s, 'Nina'), '[OneLine] Das Spiel laeuft bereits.');
	assert.equal(await refused(s, 'Admin'), '[OneLine] Das Spiel ist voll.');
});

test('job 17: no hunger, no drops, no rain', async () => {
	s.run('effect Olaf 17 10 100');
	s.run('weather rain');
	const stick = olaf.inventory.slots[36];
	await olaf.tossStack(stick).catch(() => {});
	await sleep(2000);
	assert.equal(olaf.food, 20);
	assert.equal(olaf.isRaining, false);
	assert.equal(olaf.inventory.slots[36]?.name, 'stick');
});
