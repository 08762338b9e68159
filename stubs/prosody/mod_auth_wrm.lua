-- Stands in for the log-in check of the app's IM server: a user logs in when the password is
-- md5("wrm-im-" .. username) in lowercase hex, the rule of the app's ServerConfig.encryptImName.
-- Every user name exists; passwords are derived, never stored (methods not written here answer
-- Prosody's "not implemented").

local new_sasl = require "util.sasl".new;
local md5 = require "util.hashes".md5;

local provider = { name = "wrm" };

function provider.test_password(username, password)
	return password == md5("wrm-im-" .. username, true);
end

function provider.user_exists(username)
	return true;
end

function provider.get_sasl_handler()
	return new_sasl(module.host, {
		plain_test = function(sasl, username, password, realm)
			return provider.test_password(username, password), true;
		end
	});
end

module:add_item("auth-provider", provider);
