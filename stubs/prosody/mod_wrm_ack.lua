-- Stands in for the app's IM server's acknowledgement of one-to-one messages: each chat message a
-- client sends with an id is answered with <iq type="result" id="(that id)"/>, which the app takes
-- as "sent" (without it the app marks the message failed after 15 s).

local st = require "util.stanza";

local function ack(event)
	local origin, stanza = event.origin, event.stanza;
	if stanza.attr.type == "chat" and stanza.attr.id and stanza:get_child("body") then
		origin.send(st.stanza("iq", { type = "result", id = stanza.attr.id,
			from = module.host, to = origin.full_jid }));
	end
end

-- Runs after the message has been handed on (delivered or stored offline).
module:hook("pre-message/bare", ack, -100);
module:hook("pre-message/full", ack, -100);
