package com.torbedor.incentive.redpackage.readTask

/**
 * The read task list of the welfare activities (task_api/task/list/by_act_ids), decoded from the
 * "body" of the server's reply; nothing reads a field of it yet.
 */
class ReadTaskBean
