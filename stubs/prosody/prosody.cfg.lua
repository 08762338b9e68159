-- Stands in for the app's IM server: Prosody on 127.0.0.1 with the user domain
-- chatservice.example and the room domain muc.chatservice.example, which the app's XMPP code
-- uses. Clients log in with plain SASL and no TLS; the password is the app's own rule
-- (ServerConfig.encryptImName), checked by mod_auth_wrm.lua beside this file.
--
-- Started by the script "start" beside this file, which sets:
--   WRM_PROSODY_HOME  the directory of this file (for the modules beside it)
--   WRM_PROSODY_DATA  the directory that holds data, pid and log files
--   WRM_PROSODY_PORT  the client port (5222 by default)
-- The API server stand-in asks for invite and kick pushes over HTTP on 127.0.0.1, port
-- WRM_PROSODY_PORT + 1000 (see mod_wrm_rooms.lua).

local home = ENV_WRM_PROSODY_HOME or "."
local dir = ENV_WRM_PROSODY_DATA or "prosody-data"

-- The process runs as whoever starts it, root included; it never switches user.
run_as_root = true

data_path = dir .. "/data"
pidfile = dir .. "/prosody.pid"
certificates = dir .. "/certs"
log = {
    info = dir .. "/prosody.log";
    error = dir .. "/prosody.err";
}
plugin_paths = { home }

interfaces = { "127.0.0.1" }
c2s_ports = { tonumber(ENV_WRM_PROSODY_PORT) or 5222 }
http_interfaces = { "127.0.0.1" }
http_ports = { (tonumber(ENV_WRM_PROSODY_PORT) or 5222) + 1000 }
https_ports = { }
http_default_host = "muc.chatservice.example"

-- mod_offline keeps one-to-one messages for users who are away (delivered with a delay stamp at
-- their next log-in); mod_wrm_ack acknowledges each one-to-one message.
modules_enabled = { "roster", "saslauth", "disco", "ping", "offline", "wrm_ack" }
-- Only clients on this machine: no server-to-server links, no TLS.
modules_disabled = { "s2s", "s2s_auth_certs", "tls" }

c2s_require_encryption = false
allow_unencrypted_plain_auth = true

storage = "internal"

VirtualHost "chatservice.example"
    authentication = "wrm"

Component "muc.chatservice.example" "muc"
    restrict_room_creation = false
    muc_room_locking = false
    muc_room_default_persistent = true
    modules_enabled = { "wrm_rooms" }
