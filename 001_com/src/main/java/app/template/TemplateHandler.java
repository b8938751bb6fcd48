/*
 * Handles push messages of type "custom". It parses the JSON content and lets handleInternal try
 * internal commands first. Otherwise it passes the "template" object to the consumer. It replies
 * when there is no template or when the consumer's result is empty. Otherwise it keeps the
 * result's file for getFilePaths and posts a TemplateEvent carrying the custom info. Because
 * templateFile is shared between handle and getFilePaths, the paths reflect the last message that
 * was handled.
 */
package app.template;

import com.monitor.cloudmessage.agent.CustomResult;
import com.monitor.cloudmessage.agent.ITemplateConsumer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import bus.EventBus;
import event.TemplateEvent;
import filter.MessageFilter;
import handler.MessageHandler;
import message.PushMessage;

public final class TemplateHandler extends MessageFilter
		implements MessageHandler
{
	public ITemplateConsumer consumer;
	public File              templateFile;

	public TemplateHandler()
	{
		templateFile = null;
	}

	@Override
	public final List<String> getFilePaths()
	{
		// The list stays empty until a handled message has set a file.
		List<String> fileCagePaths = new ArrayList<String>(1);

		if (templateFile != null)
		{
			fileCagePaths.add(templateFile.getAbsolutePath());
		}

		return fileCagePaths;
	}

	@Override
	public final String getType()
	{
		return "custom";
	}

	@Override
	public final boolean handle(PushMessage pushMessage) throws JSONException
	{
		String content = pushMessage.content;

		// With no consumer it returns false before parsing anything.
		if (consumer == null)
		{
			return false;
		}

		// Content that is not valid JSON throws a JSONException out to the caller.
		JSONObject body = new JSONObject(content);

		// Handle internal commands
		if (handleInternal(body, pushMessage))
		{
			return true;
		}

		// Handle custom command
		JSONObject      templateBody = body.optJSONObject("template");
		if (templateBody == null)
		{
			// No template defined
			reply("", pushMessage);
			return true;
		}

		CustomResult    customResult = consumer != null ? consumer.handleTemplateMessage(templateBody) : null;

		// The message counts as unhandled when the result is null, or when the custom info is null
		// or empty and the file is null or missing. For example, empty info with an existing file
		// still counts as handled.
		if (customResult == null || ( (customResult.getCustomInfo() == null || customResult.getCustomInfo().size() == 0) && (customResult.getFile() == null || !customResult.getFile().exists())))
		{
			// No one process this message.
			reply("{\"result\" : \"no one handle it.\"}", null, pushMessage);
			return true;
		}

		// The file can be null here when only custom info came back, and getFilePaths then returns
		// an empty list.
		this.templateFile = customResult.getFile();    // 自定义文件

		// The event carries the push message type, this handler and the consumer's custom info.
		EventBus.post(new TemplateEvent(
				name,           // 过滤器名称
				"template_file_type",
				pushMessage.type,
				this,
				customResult.getCustomInfo()));

		return true;
	}
}
