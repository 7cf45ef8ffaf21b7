const { test, before, after } = require('node:test');
const assert = require('node:assert');
const { Vec3 } = require('vec3');
const { start, join, refused, kickReason, arena, until, sleep, sidebar, motd } = require('./helper');

const up = new Vec3(0, 1, 0);
const titles = (bot) => bot.log.filter((e) => e.kind === 'title').map((e) => e.text);
const items = (bot) => bot.inventory.items().map((i) => [i.slot, i.name, i.count, i.customName, i.enchants.map((e) => e.name + e.lvl).join()]);
// Places sandstone on the block `dx` along x and one down; resolves with the new block's position.
async function place(bot, dx) {
	await bot.equip(bot.inventory.findInventoryItem('sandstone'), 'hand');
	const ground = bot.blockAt(bot.entity.position.offset(dx, -1, 0));
	await bot.placeBlock(ground, up).catch(() => {});
	return ground.position.plus(up);
}
// Walks along x, away from the other team's side, until the fall is told.
async function walkOff(bot, dx) {
	const from = bot.log.length;
	await bot.lookAt(bot.entity.position.offset(dx, 1.6, 0), true);
	bot.setControlState('forward', true);
	await bot.seen('title', /✘/, 15000, from);
	bot.setControlState('forward', false);
}

let s, rita, bert, blau;
before(async () => {
	s = await start({ 'Setup.kills_win': 3, 'Setup.Restart_after_game': false });
	const { X, Z } = await arena(s);
	blau = new Vec3(X + 9.5, 21, Z + 5.5);
});
after(() => s.stop());

test('job 11: nothing may be placed in the lobby', async () => {
	rita = await join(s, 'Rita');
	s.run('give Rita sandstone 1 0');
	await until(() => rita.inventory.findInventoryItem('sandstone'), 'sandstone');
	const at = await place(rita, -1);
	await sleep(500);
	assert.equal(rita.blockAt(at).name, 'air');
});

test('job 7: countdown, start, items, sidebar, walking', async () => {
	bert = await join(s, 'Bert');
	await bert.seen('title', /^Das Spiel beginnt!$/, 15000);
	assert.deepEqual(titles(bert).slice(2), ['OneLine', '5', 'OneLine', '4', 'OneLine', '3', 'OneLine', '2', 'OneLine', '1', 'OneLine', 'Das Spiel beginnt!']);
	await sleep(300);
	assert.deepEqual(items(bert), [[36, 'stick', 1, '§6Knockback-Stick', 'knockback2'], [37, 'sandstone', 64, '§eSandstein', '']]);
	assert.deepEqual(sidebar(bert), ['» server.example «', '', 'Rita', '➥ Kills: 0', '', 'Bert', '➥ Kills: 0', '']);
	const from = rita.entity.position.floored();
	await rita.lookAt(rita.entity.position.offset(5, 1.6, 0), true);
	rita.setControlState('forward', true);
	await sleep(500);
	rita.setControlState('forward', false);
	assert.ok(rita.entity.position.x - from.x > 1);
});

test('job 11: sandstone turns red, then vanishes', async () => {
	const at = await place(rita, -1);
	assert.equal(rita.blockAt(at).name, 'sandstone');
	await sleep(1000);
	assert.equal(rita.blockAt(at).name, 'sandstone');
	await until(() => rita.blockAt(at).name === 'redstone_block', 'redstone block', 2000);
	await sleep(1000);
	assert.equal(rita.blockAt(at).name, 'redstone_block');
	await until(() => rita.blockAt(at).name === 'air', 'air', 2000);
});

test('job 12 and 10: a hit pushes without harm; a fall scores', async () => {
	await rita.lookAt(bert.entity.position.offset(0, 1.6, 0), true);
	rita.setControlState('forward', true);
	await until(() => rita.entity.position.distanceTo(bert.entity.position) < 2.5, 'close');
	rita.setControlState('forward', false);
	rita.setQuickBarSlot(0);
	const before = bert.entity.position.clone();
	rita.attack(bert.entity);
	await until(() => bert.entity.position.distanceTo(before) > 3, 'knockback');
	assert.equal(bert.health, 20);
	assert.equal(rita.health, 20);
	await bert.seen('title', /^✘$/);
	await rita.seen('title', /^✔$/);
	await until(() => sidebar(rita)[3] === '➥ Kills: 1', 'one kill');
	assert.equal(sidebar(rita)[6], '➥ Kills: 0');
	assert.ok(bert.entity.position.distanceTo(blau) < 1);
	await until(() => bert.entity.onGround, 'landing on the spawn');
	await sleep(1000);
	assert.equal(bert.health, 20);
});

test('job 12: a death drops nothing and says nothing', async () => {
	const from = rita.log.length;
	s.run('kill Bert');
	await new Promise((resolve) => bert.once('spawn', resolve));
	const fell = bert.log.length;
	bert.setControlState('jump', true);
	await bert.seen('title', /✘/, 20000, fell);
	bert.setControlState('jump', false);
	await rita.seen('title', /✔/, 5000, from);
	assert.deepEqual(rita.log.slice(from).filter((e) => e.kind === 'chat'), []);
	assert.deepEqual(Object.values(rita.entities).filter((e) => e.type === 'object'), []);
});

test('job 13: the win, the restart countdown, a new game', async () => {
	await walkOff(bert, 5);
	await rita.seen('title', /^Team Rot hat gewonnen!$/);
	assert.deepEqual(sidebar(rita), ['» OneLine «', '', 'server.example', '']);
	await bert.seen('bar', /^\[OneLine\] Der Server startet in 11 Sekunden neu!$/);
	await bert.seen('bar', /in 10 Sekunden/);
	await sleep(500);
	assert.deepEqual(items(bert), [[44, 'magma_cream', 1, '§cSpiel verlassen', '']]);
	await bert.seen('bar', /^Der Server startet in einer Sekunde neu!$/, 15000);
	for (const p of [bert, rita]) assert.equal(await kickReason(s, p), '[OneLine] Der Server startet neu.');
	await s.line(/\[OneLine\] Der Server startet nun neu!/);
	await sleep(1500);
	const [a, b] = [await join(s, 'Anton'), await join(s, 'Berta')];
	await a.seen('title', /^Das Spiel beginnt!$/, 15000);
	assert.deepEqual(sidebar(b).slice(3), ['➥ Kills: 0', '', 'Berta', '➥ Kills: 0', '']);
	a.quit();
	b.quit();
});

test('job 12, 14, 15 and 13: no harm in the lobby; leaving in game ends the round; the server ends', async () => {
	const g = await start();
	const { X, Z } = await arena(g);
	const [r, b] = [await join(g, 'Rolf'), await join(g, 'Bine')];
	g.run(`tp Rolf ${X + 8.5} 21 ${Z + 5.5}`);
	await until(() => r.entity.position.distanceTo(b.entity.position) < 1.5, 'close');
	await r.lookAt(b.entity.position.offset(0, 1.6, 0), true);
	const before = b.entity.position.clone();
	r.attack(b.entity);
	await sleep(1000);
	assert.ok(b.entity.position.distanceTo(before) < 0.1);
	assert.equal(b.health, 20);
	await r.seen('title', /^Das Spiel beginnt!$/, 15000);
	b.quit();
	await r.seen('chat', /^\[OneLine\] Bine hat das Spiel verlassen\.$/);
	await r.seen('title', /^Team Rot hat gewonnen!$/);
	await until(() => sidebar(r)[0] === '» OneLine «', 'ending sidebar');
	assert.deepEqual(await motd(g), [2, 'Neustart']);
	assert.equal(await refused(g, 'Nina'), '[OneLine] Der Server startet neu.');
	assert.equal(await kickReason(g, r, 0, 20000), '[OneLine] Der Server startet neu.');
	await until(() => g.proc.exitCode !== null, 'the server process to end', 10000);
});

test('job 13: the last player leaving while restarting ends the server', async () => {
	const g = await start();
	await arena(g);
	const [r, b] = [await join(g, 'Rolf'), await join(g, 'Bine')];
	await r.seen('title', /^Das Spiel beginnt!$/, 15000);
	b.quit();
	await r.seen('title', /^Team Rot hat gewonnen!$/);
	r.quit();
	await until(() => g.proc.exitCode !== null, 'the server process to end', 8000);
	assert.ok(!g.lines.some((l) => /Der Server startet nun neu!/.test(l)));
});
