// Stand-in for DialogX's MIUIStyle (the DialogXMIUIStyle artifact is not served): App sets it as
// DialogX.globalStyle; it keeps DialogX's own MaterialStyle layouts, animations and button order.
package com.kongzue.dialogx.style;

public class MIUIStyle extends MaterialStyle {
}
