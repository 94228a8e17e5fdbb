// Stand-in for the vendor module's class kd.fi.bd.tasks.common.TaskGroupCondition, written from this project's calls:
// the shared condition of a group of tasks (the project only hands it on).
package kd.fi.bd.tasks.common;

public class TaskGroupCondition {
}
