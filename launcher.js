// Lays out a CraftBukkit 1.8.8 server folder with the built plug-in, starts the server there and
// hands back its console. `npm start` runs a local server on port 25565 with the console attached;
// the tests start their own servers on free loopback ports, each with the plug-in config it needs.
// The folder's eula.txt says eula=true: whoever starts the server agrees to the Minecraft EULA.
const fs = require('fs');
const net = require('net');
const path = require('path');
const { spawn } = require('child_process');
const { startUpdateApi } = require('./stubs/update-api');

const root = __dirname;
const serverJar = path.join(root, 'target', 'server', 'craftbukkit-1.8.8.jar');
const pluginJar = path.join(root, 'target', 'OneLine.jar');
const RESOURCE_ID = '54522';

function pluginVersion() {
	return /^version:\s*(\S+)/m.exec(fs.readFileSync(path.join(root, 'src/main/resources/plugin.yml'), 'utf8'))[1];
}

function freePort() {
	return new Promise((resolve) => {
		const s = net.createServer().listen(0, '127.0.0.1', () => {
			const { port } = s.address();
			s.close(() => resolve(port));
		});
	});
}

// { 'Setup.kills_win': 1 } -> nested YAML; values are written as JSON, which YAML reads as is.
function toYaml(flat) {
	const tree = {};
	for (const [key, value] of Object.entries(flat)) {
		const parts = key.split('.');
		let node = tree;
		for (const part of parts.slice(0, -1)) node = node[part] = node[part] || {};
		node[parts[parts.length - 1]] = value;
	}
	const write = (node, indent) => Object.entries(node).map(([k, v]) => (v !== null && typeof v === 'object')
		? `${indent}${k}:\n${write(v, indent + '  ')}` : `${indent}${k}: ${JSON.stringify(v)}\n`).join('');
	return write(tree, '');
}

// The UUID an offline-mode server gives a name.
function offlineUuid(name) {
	const h = require('crypto').createHash('md5').update('OfflinePlayer:' + name).digest();
	h[6] = (h[6] & 0x0f) | 0x30;
	h[8] = (h[8] & 0x3f) | 0x80;
	return h.toString('hex').replace(/(.{8})(.{4})(.{4})(.{4})(.{12})/, '$1-$2-$3-$4-$5');
}

// options: dir (kept; else a temporary folder, removed on exit), port, ops (names made op before
// the start), config (flat plug-in config keys), updateVersion (version the update API stand-in
// holds for the plug-in's resource; null: the API is not running), attach (console to this
// process's terminal).
async function startServer(options = {}) {
	const dir = options.dir || fs.mkdtempSync(path.join(require('os').tmpdir(), 'oneline-'));
	const port = options.port || await freePort();
	fs.mkdirSync(path.join(dir, 'plugins', 'OneLine'), { recursive: true });
	fs.writeFileSync(path.join(dir, 'eula.txt'), 'eula=true\n');
	fs.writeFileSync(path.join(dir, 'server.properties'), [
		'online-mode=false', 'server-ip=127.0.0.1', `server-port=${port}`, 'level-type=FLAT',
		'spawn-protection=0', 'allow-nether=false', 'snooper-enabled=false', 'spawn-monsters=false', ''].join('\n'));
	if (options.ops) fs.writeFileSync(path.join(dir, 'ops.json'), JSON.stringify(options.ops.map((name) => ({ uuid: offlineUuid(name), name, level: 4 }))));
	fs.copyFileSync(pluginJar, path.join(dir, 'plugins', 'OneLine.jar'));

	const updateVersion = 'updateVersion' in options ? options.updateVersion : pluginVersion();
	const api = updateVersion === null ? null : await startUpdateApi({ [RESOURCE_ID]: updateVersion });
	const apiPort = api ? api.address().port : await freePort();
	const updateUrl = `http://127.0.0.1:${apiPort}/api/general.php`;
	const configFile = path.join(dir, 'plugins', 'OneLine', 'config.yml');
	if (options.config) fs.writeFileSync(configFile, toYaml({ 'Setup.Autoupdater_URL': updateUrl, ...options.config }));
	// A kept folder (npm start) keeps its config, at first the plug-in's own; only the stand-in's
	// new address goes in.
	else {
		const kept = fs.existsSync(configFile) ? configFile : path.join(root, 'src/main/resources/config.yml');
		fs.writeFileSync(configFile, fs.readFileSync(kept, 'utf8').replace(/Autoupdater_URL: .*/, 'Autoupdater_URL: ' + JSON.stringify(updateUrl)));
	}

	const proc = spawn('java', ['-Xmx1G', '-cp', serverJar, 'org.bukkit.craftbukkit.Main', '--nojline'],
		{ cwd: dir, stdio: options.attach ? 'inherit' : ['pipe', 'pipe', 'ignore'] });
	const server = { proc, port, configFile, lines: [], waiters: [] };
	proc.on('exit', () => {
		if (api) api.close();
		if (!options.dir) fs.rmSync(dir, { recursive: true, force: true });
	});
	if (!options.attach) {
		process.on('exit', () => proc.kill());
		let rest = '';
		proc.stdout.setEncoding('utf8');
		proc.stdout.on('data', (chunk) => {
			const parts = (rest + chunk).split('\n');
			rest = parts.pop();
			for (const raw of parts) {
				// Colour codes and terminal escapes are dropped, so lines read as plain text.
				const line = raw.replace(/\u001b\[[0-9;]*m/g, '').replace(/§./g, '');
				server.lines.push(line);
				server.waiters = server.waiters.filter((w) => !w(line));
			}
		});
	}
	return server;
}

// Resolves with the first console line (from index `from` on) that matches re.
function waitForLine(server, re, timeout = 60000, from = 0) {
	const seen = server.lines.slice(from).find((l) => re.test(l));
	if (seen) return Promise.resolve(seen);
	return new Promise((resolve, reject) => {
		const timer = setTimeout(() => reject(new Error(`no console line ${re} in ${timeout} ms`)), timeout);
		server.waiters.push((line) => {
			if (!re.test(line)) return false;
			clearTimeout(timer);
			resolve(line);
			return true;
		});
	});
}

function command(server, line) {
	server.proc.stdin.write(line + '\n');
}

function stopServer(server) {
	if (server.proc.exitCode !== null) return Promise.resolve(server.proc.exitCode);
	return new Promise((resolve) => {
		server.proc.once('exit', resolve);
		command(server, 'stop');
	});
}

module.exports = { startServer, waitForLine, command, stopServer };

if (require.main === module) {
	startServer({ dir: path.join(root, 'run'), port: 25565, attach: true })
		.then((server) => server.proc.on('exit', (code) => process.exit(code)));
}
