<html><head><meta charset="utf-8"><title>正文</title></head><body>
<div class="top">手机版</div>
<div class="mainnav"><a href="index.php">首页</a></div>
<h1>双十二备货指南</h1><p>提前两周备货，关注库存分析。</p>
<div class="articleshare">分享到微博 <a href="index.php">网站首页</a></div>
</body></html>
