<?xml version="1.0" encoding="UTF-8"?>
<WorkBook>
<Title>Staff</Title>
<TemplateIdAttMark TemplateId="b7d41e09-2c3a-4f86-8e5b-6d1f0c9a2e47"/>
<Cell row="0" column="0" value="Name"/>
<Cell row="0" column="1" value="Department"/>
<Cell row="1" column="0" value="Ann"/>
<Cell row="1" column="1" value="Sales"/>
</WorkBook>
