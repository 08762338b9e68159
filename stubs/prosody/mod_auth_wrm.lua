-- Stands in for the log-in check of the app's IM server: a user logs in when the password is
-- md5("wrm-im-" .. username) in lowercase hex, the rule of the app's ServerConfig.encryptImName.
-- Every user name exists; passwords are derived, never stored or changed.

local new_sasl = require "util.sasl".new;
local md5 = require "util.hashes".md5;

local provider = { name = "wrm" };

local function password_for(username)
	return md5("wrm-im-" .. username, true);
end

function provider.test_password(username, password)
	return password == password_for(username);
end

function provider.user_exists(username)
	return true;
end

function provider.users()
	return function() return nil; end;
end

function provider.set_password(username, password)
	return nil, "Passwords follow the app's rule and cannot be set";
end

function provider.create_user(username, password)
	return nil, "Users need no account here";
end

function provider.delete_user(username)
	return nil, "Users need no account here";
end

function provider.get_sasl_handler()
	return new_sasl(module.host, {
		plain_test = function(sasl, username, password, realm)
			return provider.test_password(username, password), true;
		end
	});
end

module:add_item("auth-provider", provider);
