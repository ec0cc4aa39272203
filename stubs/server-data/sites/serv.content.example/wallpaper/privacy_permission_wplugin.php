<!DOCTYPE html>
<!-- Test-scope stand-in page served by stubs.server.StandInServer. -->
<html><head><meta charset="utf-8"><title>权限使用规则</title></head>
<body><h1>权限使用规则</h1><p>测试用权限使用规则页面。</p></body></html>
