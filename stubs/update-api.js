// Stand-in for the SpigotMC update API (api/general.php) that Main.CheckUpdate asks on enable.
// It runs on loopback only: a POST whose body carries resource=ID is answered with the version
// it holds for that resource, as one line of text; a resource it does not hold gets HTTP 404.
const http = require('http');

// versions: { [resourceId]: 'x.y' }. Resolves to the listening server.
function startUpdateApi(versions) {
	const server = http.createServer((req, res) => {
		let body = '';
		req.on('data', (chunk) => { body += chunk; });
		req.on('end', () => {
			const id = new URLSearchParams(body).get('resource');
			if (req.method !== 'POST' || !(id in versions)) {
				res.writeHead(404).end();
				return;
			}
			res.writeHead(200, { 'Content-Type': 'text/plain' }).end(versions[id] + '\n');
		});
	});
	return new Promise((resolve) => server.listen(0, '127.0.0.1', () => resolve(server)));
}

module.exports = { startUpdateApi };
