-- Stands in for the room services of the app's IM server, on the room domain:
--   * every message said in a room is stored (with the app's own fields, as sent);
--   * <iq type="get"><offline xmlns="groupchat:offline" baseTime="S" size="N"/></iq> to a room
--     sends the asker the room's last N messages said at or before S (seconds), oldest first, as
--     groupchat messages from room/<sender uid> with <delay xmlns="urn:xmpp:delay"/>, then a result;
--     the room's notices of the asker's own removal are left out: the kick push gave him his own;
--   * <iq type="get"><offline xmlns="groupchat:offline:count"/></iq> to this domain answers
--     <offline rooms="7,9" counts="3,4"/>: for each room of the asker, the messages of others
--     (notices left out) said since the asker last left the room or last asked;
--   * POST http://127.0.0.1:<http port>/wrm_rooms/push with JSON
--     {"type":"invite"|"kick","room":7,"uids":[2,3],"actor_uid":1,"actor":"name","targets":"a,b"}
--     (from the API server stand-in when members change) sends each uid a chat message from the
--     room carrying <wrm subtype="invite|kick"><action ... value="7"/></wrm>, which the app takes as
--     "join" / "leave" that room; invited uids count the room's messages from then on.

local st = require "util.stanza";
local jid = require "util.jid";
local json = require "util.json";
local datetime = require "util.datetime";
local uuid = require "util.uuid".generate;

local WRM = "urn:yolu:wrm";
local user_host = module:get_option_string("wrm_user_host", "chatservice.example");

local messages = module:open_store("wrm_room_messages", "archive");
-- per uid: { [room node] = key of the room's last message read ("" before the first) }
local marks = module:open_store("wrm_room_marks");

local function last_key(room)
	local items = messages:find(room, { reverse = true, limit = 1 });
	return items and items() or "";
end

local function set_mark(uid, room)
	local m = marks:get(uid) or {};
	m[room] = last_key(room);
	marks:set(uid, m);
end

module:hook("muc-broadcast-message", function(event)
	local stanza = event.stanza;
	if stanza.attr.type ~= "groupchat" or not stanza:get_child("body") then
		return;
	end
	local copy = st.clone(stanza);
	copy.attr.to = nil;
	messages:append(jid.node(event.room.jid), nil, copy, os.time());
end);

-- A joining member gets neither the room's subject nor its history: the app's rooms have no
-- subject (the app would store the bare subject message as a message) and the app asks for
-- history with the groupchat:offline IQ instead.
module:hook("muc-occupant-session-new", function()
	return true;
end, 30);

module:hook("muc-occupant-left", function(event)
	local uid = jid.node(event.occupant.bare_jid);
	if uid then
		set_mark(uid, jid.node(event.room.jid));
	end
end);

module:hook("iq-get/bare/groupchat:offline:offline", function(event)
	local origin, stanza = event.origin, event.stanza;
	local request = stanza.tags[1];
	local room = jid.node(stanza.attr.to);
	local found = {};
	local items = messages:find(room, { ["end"] = tonumber(request.attr.baseTime) or os.time(),
		limit = tonumber(request.attr.size) or 50, reverse = true });
	local asker = jid.node(stanza.attr.from);
	for _, message, when in items or function() end do
		local ext = message:get_child("wrm", WRM);
		local action = ext and ext:get_child("action");
		local ids = action and action.attr.type == "kick" and ("," .. (action.attr.ids or ""):gsub("%s", "") .. ",");
		if not (ids and ids:find("," .. asker .. ",", 1, true)) then
			table.insert(found, 1, { message = message, when = when });
		end
	end
	for _, item in ipairs(found) do
		local message = st.clone(item.message);
		message.attr.to = stanza.attr.from;
		message:tag("delay", { xmlns = "urn:xmpp:delay", from = stanza.attr.to,
			stamp = datetime.datetime(item.when) }):up();
		origin.send(message);
	end
	origin.send(st.reply(stanza));
	return true;
end);

local function is_notice(message)
	local ext = message:get_child("wrm", WRM);
	return ext and (ext.attr.subtype == "notify" or ext.attr.notify == "1");
end

module:hook("iq-get/host/groupchat:offline:count:offline", function(event)
	local origin, stanza = event.origin, event.stanza;
	local uid = jid.node(stanza.attr.from);
	local m = marks:get(uid) or {};
	local rooms, counts = {}, {};
	for room, since in pairs(m) do
		local count = 0;
		for _, message in messages:find(room, since ~= "" and { after = since } or nil) or function() end do
			if jid.resource(message.attr.from) ~= uid and not is_notice(message) then
				count = count + 1;
			end
		end
		table.insert(rooms, room);
		table.insert(counts, count);
		m[room] = last_key(room);
	end
	marks:set(uid, m);
	local attr = { xmlns = "groupchat:offline:count" };
	if #rooms > 0 then
		attr.rooms, attr.counts = table.concat(rooms, ","), table.concat(counts, ",");
	end
	origin.send(st.reply(stanza):tag("offline", attr));
	return true;
end);

local function push(request)
	local room = tostring(math.floor(request.room));
	local ids = {};
	for _, uid in ipairs(request.uids) do
		table.insert(ids, tostring(math.floor(uid)));
	end
	for _, uid in ipairs(ids) do
		local message = st.message({ type = "chat", id = uuid(), to = uid .. "@" .. user_host,
			from = room .. "@" .. module.host })
			:text_tag("body", request.type)
			:tag("wrm", { xmlns = WRM, subtype = request.type, name = request.actor })
			:tag("action", { type = request.type, uid = request.actor_uid and tostring(math.floor(request.actor_uid)),
				ids = table.concat(ids, ","), actor = request.actor, targets = request.targets, value = room }):up()
			:up();
		if request.type == "invite" then
			set_mark(uid, room);
		else
			local m = marks:get(uid) or {};
			m[room] = nil;
			marks:set(uid, m);
		end
		module:send(message);
	end
end

module:depends("http");
module:provides("http", {
	route = {
		["POST /push"] = function(event)
			local request = json.decode(event.request.body or "");
			if type(request) ~= "table" or (request.type ~= "invite" and request.type ~= "kick")
				or not tonumber(request.room) or type(request.uids) ~= "table" then
				return 400;
			end
			push(request);
			return 200;
		end;
	};
});
