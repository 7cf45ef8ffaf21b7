// Test helper: a server from the launcher and mineflayer players that record what they are shown.
const mineflayer = require('mineflayer');
const launcher = require('../launcher');

const plain = (s) => String(s).replace(/§./g, '');
// Chat JSON (or its parsed form) to text; legacy § codes inside stay.
function text(json) {
	let j = json;
	if (typeof j === 'string') try { j = JSON.parse(j); } catch { return j; }
	if (j === null || typeof j !== 'object') return String(j);
	if (j.json) j = j.json;
	return (j.text || '') + (j.extra || []).map(text).join('');
}
const sleep = (ms) => new Promise((r) => setTimeout(r, ms));
async function until(fn, what, timeout = 15000) {
	for (const end = Date.now() + timeout; Date.now() < end; await sleep(100)) {
		const v = fn();
		if (v) return v;
	}
	throw new Error('timed out waiting for ' + what);
}

async function start(config, options = {}) {
	const server = await launcher.startServer({ ops: ['Admin'], ...options, config: { 'Setup.Autoupdater': false, ...config } });
	await launcher.waitForLine(server, /Done \(/);
	server.run = (line) => launcher.command(server, line);
	server.line = (re, timeout, from) => launcher.waitForLine(server, re, timeout, from);
	server.stop = () => launcher.stopServer(server);
	return server;
}

// Joins a player; it keeps log: [{ kind: chat|bar|title|kick, text }] and seen(kind, re, timeout, from log index).
function connect(server, username) {
	const bot = mineflayer.createBot({ host: '127.0.0.1', port: server.port, username, version: '1.8.8', auth: 'offline' });
	bot.log = [];
	const add = (kind, t) => bot.log.push({ kind, text: plain(text(t)) });
	bot.on('message', (msg, position) => add(position === 'game_info' ? 'bar' : 'chat', msg));
	bot.on('title', (t) => add('title', t)); // 1.8: title and subtitle alike
	bot.on('kicked', (reason) => add('kick', reason));
	bot.on('end', () => (bot.ended = true));
	bot.on('error', () => {});
	bot.seen = (kind, re, timeout, from = 0) => until(() => bot.log.slice(from).find((e) => e.kind === kind && re.test(e.text)), `${username} ${kind} ${re}`, timeout);
	return bot;
}
function join(server, username) {
	const bot = connect(server, username);
	return new Promise((resolve, reject) => {
		bot.once('spawn', () => resolve(bot));
		bot.once('end', () => reject(new Error(`${username} not let in: ${bot.log.map((e) => e.text).join(' | ')}`)));
	});
}
// The reason a player's connection was ended with, once it ends. A kick can be lost to the client
// when its socket breaks first; the server's console still names the reason then.
async function kickReason(server, bot, from = 0, timeout) {
	const name = bot._client.username;
	await until(() => bot.ended, name + ' to be disconnected', timeout);
	return bot.seen('kick', /./, 1000).then((e) => e.text,
		() => server.line(new RegExp(`\\b${name}\\b.* lost connection: `), 5000, from).then((l) => l.replace(/^.*lost connection: /, '')));
}
// Resolves with the reason a login or join was ended with.
function refused(server, username) {
	const from = server.lines.length;
	return kickReason(server, connect(server, username), from);
}
// The server list entry: [max players, MOTD].
async function motd(server) {
	const list = await require('minecraft-protocol').ping({ host: '127.0.0.1', port: server.port, version: '1.8.8' });
	return [list.players.max, plain(text(list.description))];
}
const sidebar = (bot) => bot.scoreboard.sidebar ? [plain(bot.scoreboard.sidebar.title), ...bot.scoreboard.sidebar.items.map((i) => plain(i.name))] : [];

// A platform at y=20 by the world spawn; an admin sets the spawns on it and the death height at
// y=15 with /setup, then leaves. Resolves with the origin { X, Z }: the platform spans X-2 to
// X+12 (and Z-2 to Z+12), Rot stands at X+1, Blau at X+9, both at Z+5.
async function arena(server) {
	const admin = await join(server, 'Admin');
	const { x: X, z: Z } = admin.entity.position.floored();
	server.run(`fill ${X - 2} 20 ${Z - 2} ${X + 12} 20 ${Z + 12} stone`);
	server.run(`setblock ${X + 20} 14 ${Z + 20} stone`);
	for (const [x, y, z, cmd, re] of [[1, 21, 5, 'setspawn rot', /Rot wurde/], [9, 21, 5, 'setspawn blau', /Blau wurde/], [20, 15, 20, 'setheight', /Dethheight/]]) {
		server.run(`tp Admin ${X + x + 0.5} ${y} ${Z + z + 0.5}`);
		await until(() => admin.entity.position.distanceTo({ x: X + x + 0.5, y, z: Z + z + 0.5 }) < 0.1, 'teleport ' + cmd);
		admin.chat('/setup ' + cmd);
		await admin.seen('chat', re);
	}
	admin.quit();
	await server.line(/Admin hat das Spiel verlassen/);
	return { X, Z };
}

module.exports = { start, join, refused, kickReason, arena, until, sleep, sidebar, motd };
